/*
 * Stand-in for the Google Maps SDK, which no registry here serves and which needs Google Play
 * services: it keeps what MapFragment tells the map in plain fields and draws nothing.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
