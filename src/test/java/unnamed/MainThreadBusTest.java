/*
 * Checks that MainThreadBus, wrapping an Otto Bus, queues a post made on a worker thread for the
 * main looper instead of calling subscribers at once. The test registers itself, so onEvent
 * records the thread of each delivery in deliveredOn, and the main looper is then idled to run
 * what was queued.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every screen takes its server replies from this bus: they must reach it on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainThreadBusTest {
    private final List<Thread> deliveredOn = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        deliveredOn.add(Thread.currentThread());
    }

    @Test
    public void postFromAnotherThreadReachesSubscribersOnTheMainThread() throws Exception {
        // ThreadEnforcer.ANY keeps the inner Bus from rejecting the worker-thread post, which
        // Otto's default MAIN enforcer would do by throwing.
        MainThreadBus bus = new MainThreadBus(new Bus(ThreadEnforcer.ANY));
        bus.register(this);
        Thread worker = new Thread(() -> bus.post("reply"));
        worker.start();
        // After the join the post has returned, so a count of 0 means the event was queued rather
        // than still in flight.
        worker.join();
        assertEquals(0, deliveredOn.size());

        // Running the main looper's queued tasks is what delivers the event; after that exactly
        // one delivery is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, deliveredOn.size());
        assertSame(Looper.getMainLooper().getThread(), deliveredOn.get(0));
    }
}
