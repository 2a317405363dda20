/*
 * Puts one map fragment inside this FrameLayout so callers use a single API whatever map backend
 * is in use. initialize picks the backend from the given location and hands it to
 * attachMapFragment. attachMapFragment stores the fragment, its FragmentManager and the listener,
 * then swaps the fragment into this view unless the view is paused. An attach that could not run
 * is kept in attachPending and tried again on the next onResume. Every public map method forwards
 * to the stored MapController and does nothing, or returns null, while none is stored.
 */
package com.mivitra.mapprovider.map;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

import unnamed.ChinaBounds;
import unnamed.GoogleMapFragment;
import unnamed.LocationHelper;
import unnamed.MapController;
import unnamed.TencentMapFragment;
import unnamed.MarkerOptions;
import com.mivitra.carresagroup.R;

/**
 * Hosts one map fragment, either the China map or the Google map, and forwards calls to it through
 * MapController. Every forwarding method is a no-op, or returns null, until initialize has attached
 * a fragment.
 */
public class QUpMap extends FrameLayout {

    private MapController mapInterface;
    private MapListener listener;
    private FragmentManager fragmentManager;
    /**
     * Boxed so isInChina can tell an uninitialized view (null) apart; initialize always sets it
     * before reading it.
     */
    private Boolean inChina;

    // Set when the map fragment still has to be attached (e.g. while paused)
    private boolean attachPending;

    /**
     * Values for lifecycleState; starting at resumedState lets an attach made before any onPause
     * commit at once.
     */
    private final int pausedState = 1;
    private final int resumedState = 2;
    private int lifecycleState = resumedState;

    public QUpMap(Context context) {
        super(context);
        inflateView();
    }

    public QUpMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public QUpMap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView();
    }

    public void onPause() {
        lifecycleState = pausedState;
    }

    public void onResume() {
        lifecycleState = resumedState;
        // attachPending only becomes true inside attachMapFragment after both fields are stored,
        // so the retry reuses the last fragment and manager; the catch keeps onResume from
        // throwing if that call fails.
        if (attachPending) {
            try {
                attachMapFragment(fragmentManager, mapInterface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.qup_map_view, this);
    }

    /**
     * Example: a null location leaves inChina false, so a Google fragment is attached even when
     * isEnabled is true; a location inside ChinaBounds with isEnabled true attaches a Tencent
     * fragment. LocationHelper only hears the result when a location was given. The listener is
     * stored first so attachMapFragment can hand it to the new fragment.
     */
    public void initialize(FragmentManager fragmentManager, boolean isEnabled, LatLng location, MapListener listener) {
        inChina = false;
        this.listener = listener;
        if (location != null) {
            inChina = ChinaBounds.contains(getContext(), location);
            LocationHelper.getInstance(getContext()).setIsInChina(inChina);
        }
        attachMapFragment(fragmentManager, isEnabled && inChina? new TencentMapFragment() : new GoogleMapFragment());
    }

    private void attachMapFragment(FragmentManager fragmentManager, MapController mapInterface) {
        // Throws before any field changes, so a rejected call leaves the previous fragment and
        // manager in place.
        if (mapInterface == null || fragmentManager == null) throw new IllegalArgumentException("Either mapInterface or fragmentManager is null");

        this.mapInterface = mapInterface;
        this.fragmentManager = fragmentManager;
        if (listener != null) this.mapInterface.setListener(listener);
        // Set before trying, so a paused view, or a transaction that throws, leaves the attach for
        // onResume to retry.
        attachPending = true;
        if (lifecycleState != pausedState) {
            try {
                // This uses commitAllowingStateLoss so a commit after state has been saved does
                // not throw. The cast requires every MapController here to be a support Fragment.
                fragmentManager.beginTransaction().replace(getId(), (Fragment) this.mapInterface).commitAllowingStateLoss();
                // Cleared only once the commit has been queued.
                attachPending = false;
            }catch (Throwable ignored){};
        }
    }

    /**
     * Like each forwarder below, skipped silently until a controller is stored; the controller is
     * stored even while its attach is still pending.
     */
    public void setFocus (Point focus) {
        if (mapInterface == null) return;
        mapInterface.setFocus(focus);
    }

    public void setGestureEnable (boolean enable) {
        if (mapInterface == null) return;
        mapInterface.setGestureEnable(enable);
    }

    /**
     * Returns null both before initialize and when the controller itself returns null, so callers
     * must check.
     */
    public LatLng target() {
        if (mapInterface == null) return null;
        return mapInterface.target();
    }

    public Point toScreenLocation (LatLng target) {
        if (mapInterface == null) return null;
        return mapInterface.toScreenLocation(target);
    }

    public LatLng fromScreenLocation (Point screenLocation) {
        if (mapInterface == null) return null;
        return mapInterface.fromScreenLocation(screenLocation);
    }

    public void scrollBy (float x, float y) {
        if (mapInterface == null) return;
        mapInterface.scrollBy(x, y);
    }

    public void zoomTo (float zoom) {
        if (mapInterface == null) return;
        mapInterface.zoomTo(zoom);
    }

    public void newLatLngZoom (LatLng latlng, boolean animate) {
        if (mapInterface == null) return;
        mapInterface.newLatLngZoom(latlng, animate);
    }

    public void newLatLngBounds(LatLngBounds bounds) {
        if (mapInterface == null) return;
        mapInterface.newLatLngBounds(bounds);
    }

    public void clear() {
        if (mapInterface == null) return;
        mapInterface.clear();
    }

    public Object addMarker(MarkerOptions options) {
        if (mapInterface == null) return null;
        return mapInterface.addMarker(options);
    }

    public void setMyLocationEnabled(boolean myLocationButtonEnabled) {
        if (mapInterface == null) return;
        mapInterface.setMyLocationEnabled(myLocationButtonEnabled);
    }

    public void setOnMarkerClickListener() {
        if (mapInterface == null) return;
        mapInterface.setOnMarkerClickListener();
    }

    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        if (mapInterface == null) return;
        mapInterface.setRotateGesturesEnabled(rotateGesturesEnabled);
    }

    public Object addPolyline(PolylineOptions options) {
        if (mapInterface == null) return null;
        return mapInterface.addPolyline(options);
    }

    /**
     * False before initialize and false when initialize got a null location.
     */
    public boolean isInChina() {
        return inChina != null && inChina;
    }

    /**
     * Handed to the map controller in attachMapFragment; this view never calls these methods
     * itself.
     */
    public interface MapListener {

        void onMapLoaded();
        void onRequest();
        void onEnableClick(boolean enabled);

    }

}
