// Stand-in for the Tencent raster map SDK: com.tencent.mapsdk.raster.model.MarkerOptions.
package com.tencent.mapsdk.raster.model;

public final class MarkerOptions {
    float alpha = 1f;
    LatLng position;
    BitmapDescriptor icon;
    float anchorU = 0.5f, anchorV = 1f;

    /**
     * Alpha and anchor are only stored; the stub Marker ignores them, unlike the SDK, which draws
     * with them.
     */
    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }
}
