// Stand-in for the Fabric SDK's activity lifecycle manager (ActivityLifecycleManager): only its
// callbacks base class, which ActivityLifecycleTracker extends.
package unnamed;

import android.app.Application;

final class ActivityLifecycleManager {
    private ActivityLifecycleManager() {
    }

    abstract static class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
    }
}
