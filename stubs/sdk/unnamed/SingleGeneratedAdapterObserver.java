// Stand-in for android.arch.lifecycle.SingleGeneratedAdapterObserver (its constructor is
// package-private in the served lifecycle-common): passes each event to the generated adapter.
package unnamed;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

class SingleGeneratedAdapterObserver implements GenericLifecycleObserver {
    private final GeneratedAdapter adapter;

    SingleGeneratedAdapterObserver(GeneratedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        adapter.callMethods(source, event, false, null);
        adapter.callMethods(source, event, true, null);
    }
}
