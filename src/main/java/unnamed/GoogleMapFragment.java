/*
 * A Google Maps fragment that wraps its view in a GestureMapView and gives the app camera, marker,
 * polyline and location calls. When the map is ready, it configures gestures, moves to the last
 * known location and notifies the listener. Touch events drive a request cycle: touch down stops
 * polling and disables clicks, while touch up re-enables clicks and starts a 5 s poll. Each poll
 * checks whether the coordinate under the focus point moved and, unless requests are suppressed,
 * calls listener.onRequest after 600 ms. Most methods use googleMap directly, so they need the map
 * to be ready first.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mivitra.mapprovider.map.QUpMap;

import java.util.concurrent.TimeUnit;

public class GoogleMapFragment extends SupportMapFragment implements MapControl, GestureMapView.MapGestureListener, MapController {

    /**
     * Periodic check started on touch up. It is cancelled by stopPolling on touch down, when the
     * view is destroyed, and before each restart.
     */
    private Disposable pollSubscription;

    /**
     * Pending 600 ms delayed onRequest. It is cancelled by any touch move and by the next poll
     * tick.
     */
    private Disposable requestSubscription;

    private QUpMap.MapListener listener;

    private GoogleMap googleMap;

    /**
     * Screen point whose map coordinate is compared between polls. When it is null, the camera
     * target is used instead.
     */
    private Point    focusPoint;
    /**
     * Coordinate seen at the last detected move. A new poll counts as a move only if it differs
     * from this value.
     */
    private LatLng   lastCenter;
    /**
     * While this is true, moves still update lastCenter but schedule no onRequest. Double taps and
     * zoom starts set it; touch down and zoom end clear it.
     */
    private boolean  suppressRequests;

    private GestureMapView mapView;

    @Override
    public void setListener(QUpMap.MapListener listener) {
        this.listener = listener;
    }

    /**
     * Needs googleMap and mapView to exist. Resetting lastCenter to the new focus coordinate means
     * the next poll sees no move unless the map itself moves.
     */
    @Override
    public void setFocus(Point focusPoint) {
        this.focusPoint = focusPoint;
        lastCenter = googleMap.getProjection().fromScreenLocation(focusPoint);
        mapView.setCenterCoordinates(focusPoint);
    }

    @Override
    public void setGestureEnable(boolean b) {
        if (googleMap != null) {
            googleMap.getUiSettings().setScrollGesturesEnabled(b);
            googleMap.getUiSettings().setZoomGesturesEnabled(b);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The map's own view is placed inside a GestureMapView, and that wrapper is returned so
        // that touch and zoom events reach this fragment.
        mapView = new GestureMapView(getActivity());
        if (rootView != null)
            mapView.addView(rootView);
        mapView.addTouchEventListener(this);
        mapView.addZoomListener(this);
        // googleMap stays null until this callback runs. The listener hears onMapLoaded only if it
        // was set before the map became ready.
        getMapAsync(googleMap -> {
            this.googleMap = googleMap;
            configureMap();
            moveToLastKnownLocation();
            if (listener != null)
                listener.onMapLoaded();
        });
        return mapView;
    }

    @Override
    public void onDestroyView() {
        // Polling started by a touch ends with the view it checks.
        stopPolling();
        super.onDestroyView();
    }

    /**
     * Moves the camera to the last known location, if any.
     */
    private void moveToLastKnownLocation() {
        Location location = LocationHelper.getInstance(getActivity()).getLastKnowLocation();
        if (location != null)
            newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), false);
    }

    /**
     * The reference is cleared only when the subscription was still active.
     */
    private void stopPolling() {
        if (pollSubscription != null && !pollSubscription.isDisposed()) {
            pollSubscription.dispose();
            pollSubscription = null;
        }
    }

    private void startPolling() {
        stopPolling();
        // The first tick comes after 100 ms and later ticks every 5000 ms. A touch up at 0 s
        // checks at 0.1 s, 5.1 s, 10.1 s and so on, until the next touch down.
        pollSubscription = Observable.interval(100, 5000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    // A request still pending from the previous tick is dropped, so at most one
                    // delayed onRequest waits at a time.
                    if (requestSubscription != null && !requestSubscription.isDisposed())
                        requestSubscription.dispose();
                    scheduleRequest();
                }, ThrowableExtension::printStackTrace);
    }

    private void configureMap() {
        FragmentActivity activity = this.getActivity();
        // The my-location layer is enabled here only with fine location permission, while
        // setMyLocationEnabled also accepts coarse.
        if (activity != null && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
    }

    /**
     * Compares the current coordinate under focusPoint with lastCenter and schedules a delayed
     * request on a change. Any exception, such as googleMap still being null, is printed and
     * ignored.
     */
    private void scheduleRequest() {
        try {
            LatLng position;
            if (focusPoint != null) {
                position = googleMap.getProjection().fromScreenLocation(focusPoint);
            } else {
                position = googleMap.getCameraPosition().target;
            }
            // A change in latitude or longitude from lastCenter counts as a move.
            if (lastCenter == null || (position.latitude != lastCenter.latitude || position.longitude != lastCenter.longitude)) {
                if (!suppressRequests) {
                    // For example, if a poll at 0.1 s finds the center moved, onRequest fires at
                    // about 0.7 s, unless a touch move or the next tick disposes it first.
                    requestSubscription = Observable.timer(600, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(value -> {
                                if (listener != null)
                                    listener.onRequest();
                            }, ThrowableExtension::printStackTrace);
                }
                // Updated even while suppressed, so a move seen during suppression does not cause
                // a request on a later tick.
                lastCenter = position;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public LatLng target() {
        return googleMap.getCameraPosition().target;
    }

    @Override
    public Point toScreenLocation(LatLng latLng) {
        return googleMap.getProjection().toScreenLocation(latLng);
    }

    @Override
    public LatLng fromScreenLocation(Point point) {
        return googleMap.getProjection().fromScreenLocation(point);
    }

    @Override
    public void scrollBy(float xPixel, float yPixel) {
        googleMap.moveCamera(CameraUpdateFactory.scrollBy(xPixel, yPixel));
    }

    @Override
    public void zoomTo(float zoom) {
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    @Override
    public void newLatLngZoom(LatLng latLng, boolean animate) {
        // The zoom level is always 15, whatever the current zoom.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15f);
        if (animate) {
            googleMap.animateCamera(cameraUpdate);
        } else {
            googleMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void clear() {
        if (googleMap != null)
            googleMap.clear();
    }

    @Override
    public Object addMarker(unnamed.MarkerOptions options) {
        MarkerOptions markerOptions = new MarkerOptions()
                .alpha(options.getAlpha())
                .position(new LatLng(options.getLat(), options.getLon()));
        // A resId of 0 or less keeps the default marker icon.
        if (options.getResId() > 0)
            markerOptions.icon(BitmapDescriptorFactory.fromResource(options.getResId()));
        // The anchor is set only when both values are positive.
        if (options.getAnchorX() > 0 && options.getAnchorY() > 0)
            markerOptions.anchor(options.getAnchorX(), options.getAnchorY())
                    .infoWindowAnchor(options.getAnchorX(), options.getAnchorY());
        return googleMap.addMarker(markerOptions);
    }

    @Override
    public void setOnMarkerClickListener() {
        // Returning true consumes the click, so the map's own default click handling is skipped.
        // Only markers with a title open their info window.
        googleMap.setOnMarkerClickListener(marker -> {
            if (!TextUtils.isEmpty(marker.getTitle()))
                marker.showInfoWindow();
            return true;
        });
    }

    @Override
    public void setRotateGesturesEnabled(boolean rotating) {
        googleMap.getUiSettings().setRotateGesturesEnabled(rotating);
    }

    @Override
    public void newLatLngBounds(LatLngBounds latLngBounds) {
        // Fits the bounds with 100 px of padding on each side.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
    }

    @Override
    public Object addPolyline(PolylineOptions options) {
        // Overwrites the caller's color and width on the passed options, so every polyline is
        // drawn in the same red at width 5.
        options.color(Color.parseColor("#ff3a34"));
        options.width(5);
        return googleMap.addPolyline(options);
    }

    @Override
    public void setMyLocationEnabled(boolean b) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(b);
            }
        }
    }

    @Override
    public void onMapTouchDown() {
        // A new touch clears the suppression left by a double tap, so the drag that follows can
        // trigger requests.
        suppressRequests = false;
        stopPolling();
        if (listener != null)
            listener.onEnableClick(false);
    }

    @Override
    public void onMapTouchMove(MotionEvent event) {
        // Moving while a request is pending cancels it. Polling is already stopped by touch down,
        // so no new request starts until touch up.
        if (requestSubscription != null && !requestSubscription.isDisposed())
            requestSubscription.dispose();
    }

    @Override
    public void onMapTouchUp() {
        if (listener != null)
            listener.onEnableClick(true);
        startPolling();
    }

    @Override
    public void onTwoFingerTap() {

    }

    @Override
    public boolean onDoubleTap() {
        // Suppresses requests for the camera change caused by the double tap, until the next touch
        // down or zoom end.
        suppressRequests = true;
        return false;
    }

    @Override
    public void onZoomEnd() {
        if (googleMap == null)
            return;
        // Acts only when zoom gestures are enabled, because setGestureEnable may have turned zoom
        // and scroll off; re-enabling scroll then would undo that.
        if (googleMap.getUiSettings().isZoomGesturesEnabled()) {
            suppressRequests = false;
            googleMap.getUiSettings().setScrollGesturesEnabled(true);
        }
    }

    @Override
    public void onZoomStart() {
        if (googleMap == null)
            return;
        if (googleMap.getUiSettings().isZoomGesturesEnabled()) {
            // Scrolling is locked during a pinch so the gesture only zooms, and no request is made
            // while it lasts.
            suppressRequests = true;
            googleMap.getUiSettings().setScrollGesturesEnabled(false);
        }
    }
}
