/*
 * Describes a marker (position, icon resource, anchor, alpha) and can also hold the live marker
 * object a map returned for it. The private constructor means instances come only from
 * MarkerBuilder, and TencentMapFragment.addMarker reads the getters to draw the marker. Each
 * mutating method checks at runtime whether the held object is a Google Maps or a Tencent Marker
 * and forwards to it. When the object is null or of any other type, those methods do nothing
 * beyond updating cached fields.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class MarkerOptions<T> {
    private float alpha, anchorY, anchorX;
    private int resId;
    private double lat;
    private double lon;
    /**
     * The generic type is not relied on: every method dispatches on the runtime class of this
     * value.
     */
    private T object;

    private MarkerOptions(T object, double lat, double lon, int resId, float anchorX, float anchorY, float alpha) {
        this.object = object;
        this.lat = lat;
        this.lon = lon;
        this.resId = resId;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.alpha = alpha;
    }

    public float getAlpha() { return alpha; }

    public double getLat() { return lat; }

    public double getLon() { return lon; }

    /**
     * Package-private, so addMarker in the same package can read it; 0 means no icon was chosen
     * and the SDK default is used.
     */
    int getResId() {
        return resId;
    }

    public float getAnchorX() { return anchorX; }

    public float getAnchorY() { return anchorY; }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    /**
     * A null or empty title also closes any open info window, so a window is not left showing with
     * no text.
     */
    public void setTitle(String s) {
        if (object != null) {
            if (object instanceof com.google.android.gms.maps.model.Marker) {
                ((com.google.android.gms.maps.model.Marker)object).setTitle(s);
                if (TextUtils.isEmpty(s))
                    ((com.google.android.gms.maps.model.Marker)object).hideInfoWindow();
            } else if (object instanceof com.tencent.mapsdk.raster.model.Marker) {
                ((com.tencent.mapsdk.raster.model.Marker)object).setTitle(s);
                if (TextUtils.isEmpty(s))
                    ((com.tencent.mapsdk.raster.model.Marker)object).hideInfoWindow();
            }
        }
    }

    /**
     * Only titled markers open a window, the same rule the Tencent marker click listener applies.
     */
    public void showInfoWindow() {
        if (object != null) {
            if (object instanceof com.google.android.gms.maps.model.Marker) {
                if (!TextUtils.isEmpty(((com.google.android.gms.maps.model.Marker)object).getTitle()))
                    ((com.google.android.gms.maps.model.Marker)object).showInfoWindow();
            } else if (object instanceof com.tencent.mapsdk.raster.model.Marker) {
                if (!TextUtils.isEmpty(((com.tencent.mapsdk.raster.model.Marker)object).getTitle()))
                    ((com.tencent.mapsdk.raster.model.Marker)object).showInfoWindow();
            }
        }
    }

    /**
     * Changes only the live marker; the cached resId keeps the builder's value, so adding these
     * options again uses the original icon.
     */
    public void setIcon(Bitmap bitmap) {
        if (object != null) {
            if (object instanceof com.google.android.gms.maps.model.Marker) {
                ((com.google.android.gms.maps.model.Marker)object).setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap));
            } else if (object instanceof com.tencent.mapsdk.raster.model.Marker) {
                ((com.tencent.mapsdk.raster.model.Marker)object).setIcon(com.tencent.mapsdk.raster.model.BitmapDescriptorFactory.fromBitmap(bitmap));
            }
        }
    }

    public void setIcon(int resId) {
        if (object != null) {
            if (object instanceof com.google.android.gms.maps.model.Marker) {
                ((com.google.android.gms.maps.model.Marker)object).setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(resId));
            } else if (object instanceof com.tencent.mapsdk.raster.model.Marker) {
                ((com.tencent.mapsdk.raster.model.Marker)object).setIcon(com.tencent.mapsdk.raster.model.BitmapDescriptorFactory.fromResource(resId));
            }
        }
    }

    /**
     * The cached coordinates change even with no live marker, so a later addMarker with these
     * options places it at the new position.
     */
    public void setPosition(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
        if (object != null) {
            if (object instanceof com.google.android.gms.maps.model.Marker) {
                ((com.google.android.gms.maps.model.Marker)object).setPosition(new com.google.android.gms.maps.model.LatLng(lat, lon));
            } else if (object instanceof com.tencent.mapsdk.raster.model.Marker) {
                ((com.tencent.mapsdk.raster.model.Marker)object).setPosition(new com.tencent.mapsdk.raster.model.LatLng(lat, lon));
            }
        }
    }

    /**
     * Removes the marker from the map but keeps the reference, so later calls still reach the
     * removed marker.
     */
    public void remove() {
        if (object != null) {
            if (object instanceof com.google.android.gms.maps.model.Marker) {
                ((com.google.android.gms.maps.model.Marker)object).remove();
            } else if (object instanceof com.tencent.mapsdk.raster.model.Marker) {
                ((com.tencent.mapsdk.raster.model.Marker)object).remove();
            }
        }
    }

    public static class MarkerBuilder<T> {
        /**
         * Alpha defaults to 1, fully opaque. resId, anchorY and anchorX default to 0, which
         * addMarker treats as "not set". The builder has no setter for alpha or object, so built
         * options are opaque and carry no marker until setObject is called.
         */
        private float alpha = 1, anchorY, anchorX;
        private double lat;
        private double lon;
        private int resId;
        private T object;

        /**
         * The anchor in fractions of the icon: x across (0.5 the middle), y down (1 the bottom).
         */
        public MarkerBuilder<T> anchorX(float anchorX) {
            this.anchorX = anchorX;
            return this;
        }

        public MarkerBuilder<T> lat(double lat) {
            this.lat = lat;
            return this;
        }

        public MarkerBuilder<T> lon(double lon) {
            this.lon = lon;
            return this;
        }

        public MarkerBuilder<T> resId(int resId) {
            this.resId = resId;
            return this;
        }

        public MarkerBuilder<T> anchorY(float anchorY) {
            this.anchorY = anchorY;
            return this;
        }

        public MarkerOptions<T> build() {
            // Copies the builder's current values, so changing the builder afterwards leaves
            // earlier built options unaffected.
            return new MarkerOptions<>(object, lat, lon, resId, anchorX, anchorY, alpha);
        }
    }

}
