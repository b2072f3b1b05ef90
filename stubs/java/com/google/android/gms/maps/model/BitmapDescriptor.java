package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Plain stand-in for the Google Maps BitmapDescriptor (the maps library can't be had here): names a
 * drawable resource, which the map decodes when a marker uses it.
 */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Decodes the image as the renderer would: a missing resource throws NotFoundException, one
     * that is not a raster image throws IllegalArgumentException.
     */
    public Bitmap decode(Resources resources) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
        if (bitmap == null)
            throw new IllegalArgumentException("Failed to decode image. The provided image must be a Bitmap.");
        return bitmap;
    }
}
