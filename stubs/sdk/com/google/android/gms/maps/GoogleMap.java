// Stand-in for Google Play services maps: com.google.android.gms.maps.GoogleMap. An in-memory map that keeps the
// camera (target and zoom), the markers and polylines added to it and the settings made on it; it draws nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

    /** The view the map fills; its size sets the projection. May be null. */
    final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private OnMarkerClickListener markerClickListener;
    private boolean myLocationEnabled;

    GoogleMap(View view) {
        this.view = view;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera.target, camera.zoom, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    void setCamera(LatLng target, float zoom) {
        camera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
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

    public void clear() {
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

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }
}
