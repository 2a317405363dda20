// Stand-in for the Tencent raster map SDK: com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(map -> map.setCamera(latLng, zoom));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(map -> map.setCamera(map.getMapCenter(), zoom));
    }

    /** Changes the zoom by amount, keeping the point under focus (screen pixels) in place; a null focus zooms about the centre. */
    public static CameraUpdate zoomBy(float amount, Point focus) {
        return new CameraUpdate(map -> {
            if (focus == null) {
                map.setCamera(map.getMapCenter(), map.zoom + amount);
                return;
            }
            LatLng underFocus = map.getProjection().fromScreenLocation(focus);
            map.setCamera(map.getMapCenter(), map.zoom + amount);
            double[] w = Projection.world(underFocus, map.zoom);
            map.setCamera(Projection.fromWorld(w[0] - focus.x + map.view.getWidth() / 2.0,
                    w[1] - focus.y + map.view.getHeight() / 2.0, map.zoom), map.zoom);
        });
    }

    /** Moves the camera by screen pixels: positive x to the east, positive y to the south. */
    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate(map -> {
            double[] centre = Projection.world(map.getMapCenter(), map.zoom);
            map.setCamera(Projection.fromWorld(centre[0] + xPixel, centre[1] + yPixel, map.zoom), map.zoom);
        });
    }

    /** Centres on the bounds and, once the MapView has a size, zooms so they fit inside it less the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            double[] sw = Projection.world(bounds.getSouthwest(), 0);
            double[] ne = Projection.world(bounds.getNortheast(), 0);
            double spanX = ne[0] >= sw[0] ? ne[0] - sw[0] : ne[0] + 256 - sw[0];
            double spanY = sw[1] - ne[1];
            float zoom = map.zoom;
            double scale = Math.min((map.view.getWidth() - 2.0 * padding) / spanX, (map.view.getHeight() - 2.0 * padding) / spanY);
            if (scale > 0 && !Double.isInfinite(scale))
                zoom = (float) (Math.log(scale) / Math.log(2));
            else if (map.view.getWidth() > 0 && spanX == 0 && spanY == 0)
                zoom = TencentMap.MAX_ZOOM;
            LatLng centre = Projection.fromWorld(sw[0] + spanX / 2, (sw[1] + ne[1]) / 2, 0);
            map.setCamera(centre, zoom);
        });
    }
}
