// Stand-in for the Tencent raster map SDK: Projection, as MapView.getProjection returns it. A Web Mercator
// projection of 256 px tiles at the map's zoom, with the map centre at the centre of the MapView.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;

import com.tencent.mapsdk.raster.model.LatLng;

public final class Projection {
    private final TencentMap map;

    Projection(TencentMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng location) {
        double[] centre = world(map.getMapCenter(), map.zoom);
        double[] w = world(location, map.zoom);
        return new Point((int) Math.round(w[0] - centre[0] + map.view.getWidth() / 2.0),
                (int) Math.round(w[1] - centre[1] + map.view.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double[] centre = world(map.getMapCenter(), map.zoom);
        return fromWorld(centre[0] + point.x - map.view.getWidth() / 2.0, centre[1] + point.y - map.view.getHeight() / 2.0, map.zoom);
    }

    /** World pixel coordinates {x, y} of a point at a zoom level. */
    static double[] world(LatLng location, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(location.getLatitude()))));
        return new double[]{(location.getLongitude() + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    static LatLng fromWorld(double x, double y, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double n = Math.PI - 2 * Math.PI * y / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / size * 360 - 180);
    }
}
