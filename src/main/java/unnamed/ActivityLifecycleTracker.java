/*
 * Forwards activity lifecycle callbacks to a listener as session stages, and also notifies the
 * session tracker on resume and pause. Start, resume, pause and stop each reach the listener with
 * the matching stage, while create, save-state and destroy are left empty.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

class ActivityLifecycleTracker extends ActivityLifecycleManager.ActivityLifecycleAdapter {
    private final LifecycleListener listener;
    private final SessionTracker tracker;

    public ActivityLifecycleTracker(LifecycleListener listener, SessionTracker tracker) {
        this.listener = listener;
        this.tracker = tracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.listener.onLifecycle(activity, SessionEvent.Stage.START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.listener.onLifecycle(activity, SessionEvent.Stage.RESUME);
        // Only resume and pause reach the tracker, and in both the listener is called before the
        // tracker.
        this.tracker.onActivityResumed();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.listener.onLifecycle(activity, SessionEvent.Stage.PAUSE);
        // Pause mirrors resume in the same order: listener first, then tracker.
        this.tracker.onActivityPaused();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.listener.onLifecycle(activity, SessionEvent.Stage.STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
