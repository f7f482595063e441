/* Stand-in for Google Maps (com.google.android.gms.maps): not the real library; only the members this app calls. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move: its target and zoom. */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
