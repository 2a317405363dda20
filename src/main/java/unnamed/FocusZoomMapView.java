/*
 * Zooms the map camera about a stored focus point rather than about the user's fingers, both on a
 * pinch and on a double tap. dispatchTouchEvent passes every event to a scale detector and a
 * double-tap detector before the map sees it. It withholds the event from the map while a pinch is
 * in progress or when the double-tap detector consumes it, so the map's own zoom never runs
 * alongside this one. Both zooms use whatever point setFocus last stored.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

/**
 * Tencent map view that zooms itself about the focus point (the pickup pin) on a pinch or a double
 * tap, instead of letting the map zoom about the fingers.
 */
@SuppressWarnings("ResourceType")
public class FocusZoomMapView extends MapView {

	private final GestureDetector.SimpleOnGestureListener doubleTapListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A double tap zooms in by exactly one level, animated, keeping the focus point fixed
			// on screen.
			map.animateCamera(CameraUpdateFactory.zoomBy(1.0f, focusPoint));
			return true;
		}
	};

	private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		private float lastSpan;

		@Override
		public boolean onScaleBegin(final ScaleGestureDetector detector) {
			// The flag stays true until onScaleEnd, and dispatchTouchEvent uses it to keep the
			// whole pinch away from the map.
			scaling = true;
			lastSpan = getCurrentSpanX(detector);
			return true;
		}

		@Override
		public boolean onScale(final ScaleGestureDetector detector) {
			final float newSpan = getCurrentSpanX(detector);
			final float targetZoom;
			// A zero starting span would divide by zero, so that step zooms by 0.
			if (lastSpan > 0) {
				final float scale = (newSpan / lastSpan);
				// Converts the span ratio into a relative zoom step. Spreading the fingers from
				// 200 to 220 px gives a scale of 1.1, so the zoom is +0.2 levels; pinching from
				// 200 to 180 gives a scale of 0.9, so the zoom is -0.2.
				targetZoom = 2 * (scale - 1f);
			} else {
				targetZoom = 0f;
			}

			map.moveCamera(CameraUpdateFactory.zoomBy(targetZoom, focusPoint));

			// The reference span moves forward each step, so each call zooms by the change since
			// the last event rather than since the pinch began.
			lastSpan = newSpan;
			return true;
		}

		@Override
		public void onScaleEnd(final ScaleGestureDetector detector) {
			scaling = false;
			super.onScaleEnd(detector);
		}
	};

	private GestureDetectorCompat gestureDetector;
	private ScaleGestureDetector scaleDetector;

	private Point focusPoint;

	private boolean scaling;

	private TencentMap map;

	public FocusZoomMapView(Context context) {
		super(context);
		initGestures(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static float getCurrentSpanX(final ScaleGestureDetector scaleDetector) {
		return scaleDetector.getCurrentSpanX();
	}

	public void setFocus(Point focus) {
		focusPoint = focus;
	}

	private void initGestures(Context context) {
		gestureDetector = new GestureDetectorCompat(context, doubleTapListener);
		scaleDetector = new ScaleGestureDetector(context, scaleListener);
		// The map is fetched once at construction, and both listeners drive it through this field.
		map = getMap();
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		// The scale detector is fed every event unconditionally so that it sees complete pointer
		// sequences and can report begin and end correctly.
		scaleDetector.onTouchEvent(event);

		final boolean consumedByGesture = gestureDetector.onTouchEvent(event);
		final boolean consumed = consumedByGesture || scaling;
		if (consumed) return true;

		return super.dispatchTouchEvent(event);
	}
}
