/*
 * A FrameLayout that watches the touches meant for the map view inside it. Each event first goes
 * through the scale and gesture detectors. A switch then fans it out to the registered listeners.
 * Finally the event is always passed on through super, so the map still pans and zooms itself.
 * Listeners live in two lists, one for touch and tap callbacks and one for zoom start and end. The
 * zooming flag is shared between the scale callbacks and the two-finger tap check.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame around a map view that reports the touch gestures to its listeners and then lets the
 * touch go on to the map: touch down, move and up, double tap, two-finger tap and pinch zoom.
 */
public class GestureMapView extends FrameLayout {

    /**
     * One interface serves both lists. A listener gets only the callbacks of the list it was added
     * to.
     */
    public interface MapGestureListener {
        void onMapTouchDown();

        void onMapTouchMove(MotionEvent event);

        void onMapTouchUp();

        boolean onDoubleTap();

        void onTwoFingerTap();

        void onZoomStart();

        void onZoomEnd();
    }

    /**
     * This is the longest gap, in milliseconds, between the second finger going down and a finger
     * lifting for the touch still to count as a two-finger tap.
     */
    private static final long TWO_FINGER_TAP_MS = 300;

    /**
     * Listeners are called in the order they were added. Nothing removes them, and adding the same
     * listener twice makes it be called twice.
     */
    private final List<MapGestureListener> touchListeners = new ArrayList<>();
    private final List<MapGestureListener> zoomListeners = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private Point centerCoordinates;
    private boolean zooming;
    private long secondPointerDownTime;

    public GestureMapView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                boolean consumed = false;
                for (MapGestureListener l : touchListeners) {
                    // The |= operator does not short-circuit, so every listener is called even
                    // after one returns true. The result is true if any of them consumed the tap.
                    consumed |= l.onDoubleTap();
                }
                return consumed;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // The flag is set before the listeners run, so a listener that reads state sees
                // the zoom as already started.
                zooming = true;
                for (MapGestureListener l : zoomListeners) {
                    l.onZoomStart();
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                zooming = false;
                for (MapGestureListener l : zoomListeners) {
                    l.onZoomEnd();
                }
            }
        });
    }

    public void addTouchEventListener(MapGestureListener listener) {
        touchListeners.add(listener);
    }

    public void addZoomListener(MapGestureListener listener) {
        zoomListeners.add(listener);
    }

    /**
     * The screen point the map keeps fixed while zooming (the pickup pin).
     */
    public void setCenterCoordinates(Point center) {
        this.centerCoordinates = center;
    }

    public Point getCenterCoordinates() {
        return centerCoordinates;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Both detectors see every event, including the ones the switch below ignores, because
        // they track multi-touch state across the whole gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                for (MapGestureListener l : touchListeners) {
                    l.onMapTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                for (MapGestureListener l : touchListeners) {
                    l.onMapTouchMove(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // At ACTION_POINTER_DOWN the count already includes the new finger, so 2 means the
                // second finger has just landed. A third finger does not reset the time.
                if (event.getPointerCount() == 2) {
                    secondPointerDownTime = event.getEventTime();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Two fingers put down and lifted quickly without a pinch count as a tap.
                if (event.getPointerCount() == 2 && !zooming
                        && event.getEventTime() - secondPointerDownTime < TWO_FINGER_TAP_MS) {
                    // At ACTION_POINTER_UP the count still includes the finger being lifted, so 2
                    // means two fingers are going to one. For example, with the second finger down
                    // at 1000 ms and a lift at 1250 ms, the gap is 250, which is less than 300, so
                    // this is a tap. A lift at 1300 ms is not.
                    for (MapGestureListener l : touchListeners) {
                        l.onTwoFingerTap();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancel, for example when a parent takes over the gesture, is reported as a touch
            // up, so listeners are never left waiting for one.
            case MotionEvent.ACTION_CANCEL:
                for (MapGestureListener l : touchListeners) {
                    l.onMapTouchUp();
                }
                break;
        }
        // The event is always forwarded whatever the listeners returned, so the wrapped map gets
        // every touch.
        return super.dispatchTouchEvent(event);
    }
}
