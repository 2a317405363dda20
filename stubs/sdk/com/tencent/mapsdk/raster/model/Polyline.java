// Stand-in for the Tencent raster map SDK: com.tencent.mapsdk.raster.model.Polyline (what TencentMap.addPolyline
// returns).
package com.tencent.mapsdk.raster.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<? super Polyline> owner;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    /** Made by the stand-in TencentMap: owner is the map's polyline list, which remove() leaves. */
    public Polyline(PolylineOptions options, List<? super Polyline> owner) {
        this.owner = owner;
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        owner.remove(this);
    }
}
