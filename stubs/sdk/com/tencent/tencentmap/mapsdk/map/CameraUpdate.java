// Stand-in for the Tencent raster map SDK: com.tencent.tencentmap.mapsdk.map.CameraUpdate (a camera change that
// TencentMap.moveCamera/animateCamera applies).
package com.tencent.tencentmap.mapsdk.map;

public final class CameraUpdate {
    interface Change {
        void apply(TencentMap map);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
