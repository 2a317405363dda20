// Stand-in for android.arch.lifecycle.FullLifecycleObserver (package-private in the served
// lifecycle-common, so LifecycleObserverFactory can't name it from package unnamed). No callbacks
// are used.
package unnamed;

import android.arch.lifecycle.LifecycleObserver;

interface FullLifecycleObserver extends LifecycleObserver {
}
