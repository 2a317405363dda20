// Stand-in for the Tencent raster map SDK: com.tencent.mapsdk.raster.model.BitmapDescriptorFactory.
package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    /**
     * Only the id is kept and getBitmap gives null here, unlike the SDK, which loads the drawable.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
