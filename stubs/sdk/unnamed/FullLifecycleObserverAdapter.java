// Stand-in for android.arch.lifecycle.FullLifecycleObserverAdapter (package-private in the served
// lifecycle-common). The stand-in FullLifecycleObserver has no callbacks, so nothing is dispatched.
package unnamed;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

class FullLifecycleObserverAdapter implements GenericLifecycleObserver {
    FullLifecycleObserverAdapter(FullLifecycleObserver observer) {
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
    }
}
