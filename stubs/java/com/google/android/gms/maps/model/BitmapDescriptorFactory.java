/*
 * Stand-in for the Google Maps client (com.google.android.gms.maps.model), whose real map renderer
 * lives in Google Play services on a device: makes marker images.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
