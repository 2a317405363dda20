/*
 * Hosts a FocusZoomMapView inside a GestureMapView and implements MapController on the Tencent
 * SDK, converting Google position types to Tencent ones and back. Touch callbacks from the
 * container drive a request cycle. Touch down stops polling, and touch up starts it. Each poll
 * compares the map position under focusPoint, or the map centre when focusPoint is null, with
 * lastCenter. If it moved, onRequest is scheduled 600 ms later, unless suppressRequest was set by
 * a zoom or a double tap. onCreateView must run before most methods, since they use mapView and
 * map without checks.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mivitra.mapprovider.map.QUpMap;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CameraUpdate;
import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TencentMapFragment extends Fragment implements MapControl, GestureMapView.MapGestureListener, MapController {

    private GestureMapView container;
    private Point focusPoint;
    /**
     * The position last seen under the focus; a request is raised only when this changes.
     */
    private LatLng lastCenter;
    /**
     * Set while zooming and on a double tap; cleared on touch down and zoom end. While set,
     * movement is recorded but no request is scheduled.
     */
    private boolean suppressRequest;
    /**
     * requestSubscription is the pending 600 ms timer before onRequest; pollSubscription is the
     * repeating camera check started on touch up.
     */
    private Disposable requestSubscription, pollSubscription;
    private FocusZoomMapView mapView;
    private TencentMap map;

    private QUpMap.MapListener mapListener;

    @Override
    public void setListener(QUpMap.MapListener l) {
        mapListener = l;
    }

    @Override
    public void setFocus(Point focus) {
        this.focusPoint = focus;
        mapView.setFocus(focus);
        container.setCenterCoordinates(focus);
        // Records the position now under the new focus, so the next poll does not report the focus
        // change itself as camera movement.
        lastCenter = mapView.getProjection().fromScreenLocation(focusPoint);
    }

    @Override
    public void setGestureEnable(boolean enable) {
        // Guarded because this may be called before onCreateView creates the view.
        if (mapView != null) {
            mapView.getUiSettings().setScrollGesturesEnabled(enable);
            mapView.getUiSettings().setZoomGesturesEnabled(enable);
        }
    }

    @Override
    public void setRotateGesturesEnabled(boolean rotateEnabled) {
    }

    @Override
    public void setMyLocationEnabled(boolean enable) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final FragmentActivity context = getActivity();
        mapView = new FocusZoomMapView(context);
        mapView.onCreate(savedInstanceState);

        container = new GestureMapView(context);
        container.addView(mapView);
        container.addTouchEventListener(this);
        container.addZoomListener(this);

        map = mapView.getMap();
        // If the SDK returns no map, configuration and the last-location jump are skipped and
        // onMapLoaded is never sent. setListener must therefore be called before onCreateView for
        // that callback to arrive.
        if (map != null) {
            configureMap();

            loadLastLocation();

            if (mapListener != null)
                mapListener.onMapLoaded();
        }

        return container;
    }

    private void loadLastLocation() {
        Location location = LocationHelper.getInstance(getActivity()).getLastKnowLocation();
        if (location != null) {
            // Jumps without animation at the fixed zoom 15 that newLatLngZoom uses; nothing
            // happens when no last location is known.
            newLatLngZoom(new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude()), false);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public com.google.android.gms.maps.model.LatLng target() {
        // Returns the map centre, not the point under focusPoint that checkCameraMoved compares.
        com.tencent.mapsdk.raster.model.LatLng l = map.getMapCenter();
        return new com.google.android.gms.maps.model.LatLng(l.getLatitude(), l.getLongitude());
    }

    @Override
    public Point toScreenLocation(com.google.android.gms.maps.model.LatLng tL) {
        com.tencent.mapsdk.raster.model.LatLng l = new com.tencent.mapsdk.raster.model.LatLng(tL.latitude, tL.longitude);
        return mapView.getProjection().toScreenLocation(l);
    }

    @Override
    public com.google.android.gms.maps.model.LatLng fromScreenLocation(Point point) {
        com.tencent.mapsdk.raster.model.LatLng l = mapView.getProjection().fromScreenLocation(point);
        return new com.google.android.gms.maps.model.LatLng(l.getLatitude(), l.getLongitude());
    }

    @Override
    public void scrollBy(float dx, float dy) {
        map.moveCamera(CameraUpdateFactory.scrollBy(dx, dy));
    }

    @Override
    public void zoomTo(float level) {
        map.moveCamera(CameraUpdateFactory.zoomTo(level));
    }

    @Override
    public void newLatLngZoom(com.google.android.gms.maps.model.LatLng pLatLng, boolean animate) {
        // The zoom level is always 15, whatever the current zoom.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new com.tencent.mapsdk.raster.model.LatLng(pLatLng.latitude, pLatLng.longitude), 15);
        if (animate)
            map.animateCamera(update);
        else
            map.moveCamera(update);

    }

    @Override
    public void newLatLngBounds(LatLngBounds pLatLngBounds) {
        com.google.android.gms.maps.model.LatLng gNe = pLatLngBounds.northeast;
        com.google.android.gms.maps.model.LatLng gSw = pLatLngBounds.southwest;

        com.tencent.mapsdk.raster.model.LatLng sw = new com.tencent.mapsdk.raster.model.LatLng(gSw.latitude, gSw.longitude);
        com.tencent.mapsdk.raster.model.LatLng ne = new com.tencent.mapsdk.raster.model.LatLng(gNe.latitude, gNe.longitude);

        // The Tencent bounds constructor takes the south-west corner first.
        com.tencent.mapsdk.raster.model.LatLngBounds bounds = new com.tencent.mapsdk.raster.model.LatLngBounds(sw, ne);

        // The padding of 100 keeps the bounds' edges inset from the view edges.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    @Override
    public Object addPolyline(PolylineOptions polylineOptions) {
        // Only the points are copied from the Google options; colour and width are always the
        // fixed red and 5.0 set below.
        com.tencent.mapsdk.raster.model.PolylineOptions pOptions = new com.tencent.mapsdk.raster.model.PolylineOptions();

        List<com.tencent.mapsdk.raster.model.LatLng> pList = new ArrayList<>();
        List<com.google.android.gms.maps.model.LatLng> paths = polylineOptions.getPoints();
        for (com.google.android.gms.maps.model.LatLng p : paths) {
            pList.add(new com.tencent.mapsdk.raster.model.LatLng(p.latitude, p.longitude));
        }

        pOptions.color(Color.parseColor("#ff3a34"));
        pOptions.width(5.0f);

        pOptions.addAll(pList);
        return map.addPolyline(pOptions);
    }

    @Override
    public void clear() {
        if(map != null) {
            map.clearAllOverlays();
        }
    }

    @Override
    public Object addMarker(unnamed.MarkerOptions markerOptions) {
        MarkerOptions mOptions = new MarkerOptions()
                .alpha(markerOptions.getAlpha())
                .position(new com.tencent.mapsdk.raster.model.LatLng(markerOptions.getLat(), markerOptions.getLon()));
        // Zero or negative resource IDs keep the SDK's default icon.
        if (markerOptions.getResId() > 0)
            mOptions.icon(BitmapDescriptorFactory.fromResource(markerOptions.getResId()));
        // The anchor is applied only when both fractions are positive. For example, anchorX 0.5
        // with anchorY 0 keeps the SDK's default anchor entirely.
        if (markerOptions.getAnchorX() > 0 && markerOptions.getAnchorY() > 0)
            mOptions.anchor(markerOptions.getAnchorX(), markerOptions.getAnchorY());

        return map.addMarker(mOptions);
    }

    @Override
    public void setOnMarkerClickListener() {
        map.setOnMarkerClickListener(marker -> {
            if (!TextUtils.isEmpty(marker.getTitle())) {
                marker.showInfoWindow();
            }
            // Returning true consumes the click, so any default click behaviour of the SDK is
            // skipped.
            return true;
        });
    }

    private void configureMap() {
        mapView.getUiSettings().setZoomGesturesEnabled(true);
        mapView.getUiSettings().setScrollGesturesEnabled(true);
        mapView.getUiSettings().setScaleControlsEnabled(false);
    }

    @Override
    public void onDestroy() {
        // Polling started by a touch ends with the map it checks. mapView is null if
        // onCreateView never ran.
        cancelPolling();
        if (mapView != null)
            mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * The field is nulled only when the subscription was still live; an already disposed one stays
     * referenced until replaced.
     */
    private void cancelPolling() {
        if (pollSubscription != null && !pollSubscription.isDisposed()) {
            pollSubscription.dispose();
            pollSubscription = null;
        }
    }

    private void startPolling() {
        cancelPolling();

        // The first check runs 100 ms after touch up, then every 5 s until the next touch down or
        // onDestroy. Results are handled on the main thread because they touch the map.
        pollSubscription = Observable.interval(100, 5000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(interval -> {
                    // Drops any request timer that has not yet fired, so at most one is pending
                    // after each check.
                    if (requestSubscription != null && !requestSubscription.isDisposed())
                        requestSubscription.dispose();
                    checkCameraMoved();
                }, ThrowableExtension::printStackTrace);
    }

    // Schedules a delayed request once the focused map position has changed.
    private void checkCameraMoved() {
        // Any exception is printed and this check skipped, leaving lastCenter unchanged for the
        // next tick.
        try {
            LatLng curTarget;
            if (focusPoint != null)
                curTarget = mapView.getProjection().fromScreenLocation(focusPoint);
            else
                curTarget = map.getMapCenter();

            // Coordinates are compared exactly, so any change counts as movement, and a null
            // lastCenter always counts as moved.
            if (lastCenter == null || curTarget.getLatitude() != lastCenter.getLatitude() || curTarget.getLongitude() != lastCenter.getLongitude()) {
                if (!suppressRequest) {
                    requestSubscription = Observable.timer(600, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(interval -> {
                                if (mapListener != null)
                                    mapListener.onRequest();
                            }, ThrowableExtension::printStackTrace);
                }
                // Updated even when suppressed, so movement caused by a zoom or double tap is
                // absorbed rather than reported on the next tick.
                lastCenter = curTarget;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onMapTouchDown() {
        // A new touch clears suppression, and polling pauses while the finger is down.
        suppressRequest = false;
        cancelPolling();

        if(mapListener != null)
            mapListener.onEnableClick(false);
    }

    @Override
    public void onMapTouchMove(MotionEvent event) {
        // Any movement cancels a pending request, so onRequest fires only once the map has
        // settled.
        if (requestSubscription != null && !requestSubscription.isDisposed())
            requestSubscription.dispose();
    }

    @Override
    public void onMapTouchUp() {
        if(mapListener != null)
            mapListener.onEnableClick(true);

        startPolling();
    }

    @Override
    public boolean onDoubleTap() {
        suppressRequest = true;
        return true;
    }

    @Override
    public void onTwoFingerTap() {
    }

    @Override
    public void onZoomEnd() {
        suppressRequest = false;
        // Re-enables scrolling unconditionally when the zoom finishes.
        mapView.getUiSettings().setScrollGesturesEnabled(true);
    }

    @Override
    public void onZoomStart() {
        suppressRequest = true;
        // Scrolling is disabled during the zoom so the map does not pan while it is being pinched.
        mapView.getUiSettings().setScrollGesturesEnabled(false);
    }
}
