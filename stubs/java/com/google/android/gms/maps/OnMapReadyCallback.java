/*
 * Stand-in for the Google Maps SDK, which no registry here serves and which needs Google Play
 * services: it keeps what MapFragment tells the map in plain fields and draws nothing.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
