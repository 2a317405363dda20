// Stand-in for Google Play services maps: com.google.android.gms.maps.CameraUpdateFactory.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(map -> map.setCamera(latLng, zoom));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(map -> map.setCamera(map.getCameraPosition().target, zoom));
    }

    /** Moves the camera by screen pixels: positive x to the east, positive y to the south. */
    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate(map -> {
            CameraPosition camera = map.getCameraPosition();
            double[] centre = Projection.world(camera.target, camera.zoom);
            map.setCamera(Projection.fromWorld(centre[0] + xPixel, centre[1] + yPixel, camera.zoom), camera.zoom);
        });
    }

    /** Centres on the bounds and, once the map view has a size, zooms so they fit inside it less the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            float zoom = map.getCameraPosition().zoom;
            View view = map.view;
            if (view != null) {
                double[] sw = Projection.world(bounds.southwest, 0);
                double[] ne = Projection.world(bounds.northeast, 0);
                double spanX = ne[0] >= sw[0] ? ne[0] - sw[0] : ne[0] + 256 - sw[0];
                double spanY = sw[1] - ne[1];
                double scale = Math.min((view.getWidth() - 2.0 * padding) / spanX, (view.getHeight() - 2.0 * padding) / spanY);
                if (scale > 0 && !Double.isInfinite(scale))
                    zoom = (float) (Math.log(scale) / Math.log(2));
                else if (view.getWidth() > 0 && spanX == 0 && spanY == 0)
                    zoom = GoogleMap.MAX_ZOOM;
            }
            map.setCamera(bounds.getCenter(), zoom);
        });
    }
}
