// Stand-in for the Tencent raster map SDK: com.tencent.mapsdk.raster.model.BitmapDescriptor (a marker icon:
// a bitmap or a resource id).
package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Stand-in only: the drawable resource this icon was made from, or 0. */
    public int getResourceId() {
        return resourceId;
    }
}
