// Stand-in for android.arch.lifecycle.CompositeGeneratedAdaptersObserver (its constructor is
// package-private in the served lifecycle-common): passes each event to every generated adapter,
// one shared call logger keeping a method from being called twice.
package unnamed;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

class CompositeGeneratedAdaptersObserver implements GenericLifecycleObserver {
    private final GeneratedAdapter[] adapters;

    CompositeGeneratedAdaptersObserver(GeneratedAdapter[] adapters) {
        this.adapters = adapters;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        MethodCallsLogger logger = new MethodCallsLogger();
        for (GeneratedAdapter adapter : adapters) {
            adapter.callMethods(source, event, false, logger);
        }
        for (GeneratedAdapter adapter : adapters) {
            adapter.callMethods(source, event, true, logger);
        }
    }
}
