/*
 * Provider-neutral map operations, expressed in Google Maps position, bounds and polyline types
 * plus this package's MarkerOptions. TencentMapFragment implements them by converting each value
 * into the Tencent SDK's own types.
 */
package unnamed;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mivitra.mapprovider.map.QUpMap;

public interface MapController {
    LatLng target();
    void newLatLngBounds(LatLngBounds latLngBounds);
    /**
     * Returns the provider's own marker object, which MarkerOptions.setObject can hold so that its
     * title, icon and position calls reach the live marker.
     */
    Object addMarker(MarkerOptions markerOptions);
    Object addPolyline(PolylineOptions polylineOptions);
    void clear();
    void scrollBy(float x, float y);
    Point toScreenLocation(LatLng latLng);
    LatLng fromScreenLocation(Point point);
    void zoomTo(float zoomLevel);
    void newLatLngZoom(LatLng latLng, boolean animate);
    void setListener(QUpMap.MapListener listener);
    void setMyLocationEnabled(boolean enable);
    void setRotateGesturesEnabled(boolean rotateEnabled);
    void setGestureEnable(boolean enable);
    void setFocus(Point focusPoint);
    void setOnMarkerClickListener();
}
