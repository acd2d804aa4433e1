/*
 * Stand-in for the Google Maps SDK, which no registry here serves and which needs Google Play
 * services: it keeps what MapFragment tells the map in plain fields and draws nothing.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    public final LatLng position;
    public final String title;
    public final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }
}
