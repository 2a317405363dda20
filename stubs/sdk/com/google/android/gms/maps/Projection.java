// Stand-in for Google Play services maps: com.google.android.gms.maps.Projection. A Web Mercator projection of
// 256 px tiles at the camera zoom, with the camera target at the centre of the map view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final double[] centre;
    private final float zoom;
    private final int width, height;

    Projection(LatLng target, float zoom, int width, int height) {
        this.centre = world(target, zoom);
        this.zoom = zoom;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        double[] w = world(location, zoom);
        return new Point((int) Math.round(w[0] - centre[0] + width / 2.0), (int) Math.round(w[1] - centre[1] + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromWorld(centre[0] + point.x - width / 2.0, centre[1] + point.y - height / 2.0, zoom);
    }

    /** World pixel coordinates {x, y} of a point at a zoom level. */
    static double[] world(LatLng location, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(location.latitude))));
        return new double[]{(location.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    static LatLng fromWorld(double x, double y, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double n = Math.PI - 2 * Math.PI * y / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / size * 360 - 180);
    }
}
