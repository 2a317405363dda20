// Stand-in for Google Play services maps: com.google.android.gms.maps.model.LatLngBounds and its Builder.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * No check is made here, unlike the real constructor, which throws IllegalArgumentException
     * when the south latitude exceeds the north latitude.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude)
            return false;
        // A box that crosses the 180th meridian has its west edge east of its east edge.
        return southwest.longitude <= northeast.longitude
                ? point.longitude >= southwest.longitude && point.longitude <= northeast.longitude
                : point.longitude >= southwest.longitude || point.longitude <= northeast.longitude;
    }

    public LatLng getCenter() {
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (east < west)
            east += 360;
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (west + east) / 2);
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY, east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            // Takes a plain min and max, unlike the real Builder, which may wrap the box across
            // the 180th meridian when that span is narrower.
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (south > north)
                throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
