// Stand-in for the Tencent raster map SDK: com.tencent.tencentmap.mapsdk.map.TencentMap. An in-memory map that
// keeps the camera (centre and zoom) and the markers and polylines added to it; it draws nothing.
package com.tencent.tencentmap.mapsdk.map;

import android.view.View;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.Polyline;
import com.tencent.mapsdk.raster.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TencentMap {
    static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

    /** The MapView this map fills; its size sets the projection. */
    final View view;
    final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private LatLng centre = new LatLng(0, 0);
    float zoom = 11f;
    private OnMarkerClickListener markerClickListener;

    TencentMap(View view) {
        this.view = view;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    Projection getProjection() {
        return projection;
    }

    public LatLng getMapCenter() {
        return centre;
    }

    public int getZoomLevel() {
        return Math.round(zoom);
    }

    void setCamera(LatLng centre, float zoom) {
        this.centre = centre;
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public void moveCamera(CameraUpdate update) {
        update.change.apply(this);
    }

    /** Applied at once: the stand-in has nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        update.change.apply(this);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void clearAllOverlays() {
        markers.clear();
        polylines.clear();
    }

    /** Stand-in only: the markers on the map now. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Stand-in only: the polylines on the map now. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }
}
