package com.google.android.gms.maps.model;

/**
 * Plain stand-in for the Google Maps BitmapDescriptorFactory (the maps library can't be had here).
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** The image is decoded by GoogleMap.addMarker, where the app's resources are at hand. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
