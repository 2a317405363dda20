/*
 * Wraps another Otto bus so that posted events always reach subscribers on the Android main
 * thread. Posts made on the main thread reach the wrapped bus at once; posts from other threads
 * are queued to the main looper as PostRunnable messages. Register and unregister go straight to
 * the wrapped bus.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * A bus wrapper that delivers every post on the main thread.
 * */
public class MainThreadBus extends Bus {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Bus bus;

    public MainThreadBus(Bus bus) {
        if (bus == null) {
            throw new NullPointerException("bus must not be null");
        }
        this.bus = bus;
    }

    @Override
    public void register(Object object) {
        bus.register(object);
    }

    @Override
    public void unregister(Object object) {
        try {
            // Otto throws IllegalArgumentException for an object that is not registered; it is
            // printed and swallowed so repeated unregister calls do not crash.
            bus.unregister(object);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void post(Object event) {
        // On the main thread delivery is synchronous and finishes before post returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            // From other threads the event is delivered later, after messages already queued on
            // the main looper.
            mainHandler.post(new PostRunnable(event));
        }
    }

    class PostRunnable implements Runnable {
        final Object event;
        PostRunnable(Object event) {
            this.event = event;
        }

        @Override
        public void run() {
            bus.post(event);
        }
    }
}
