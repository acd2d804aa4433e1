/*
 * Stand-in for the Google Maps SDK, which no registry here serves and which needs Google Play
 * services: it keeps what MapFragment tells the map in plain fields and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
