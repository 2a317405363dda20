// Stand-in for Google Play services maps: com.google.android.gms.maps.model.BitmapDescriptor (a marker icon: a bitmap or a resource id).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** Stand-in only: the bitmap this icon was made from, or null. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Stand-in only: the drawable resource this icon was made from, or 0. */
    public int getResourceId() {
        return resourceId;
    }
}
