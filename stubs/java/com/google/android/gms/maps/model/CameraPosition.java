package com.google.android.gms.maps.model;

/**
 * Plain stand-in for the Google Maps CameraPosition (the maps library can't be had here): where
 * the map looks and at which zoom.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
