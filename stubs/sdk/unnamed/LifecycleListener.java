// Stand-in for the answers SDK's (Fabric Answers) session analytics manager as a lifecycle
// listener, as ActivityLifecycleTracker calls it.
package unnamed;

import android.app.Activity;

interface LifecycleListener {
    void onLifecycle(Activity activity, SessionEvent.Stage stage);
}
