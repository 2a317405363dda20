// Stand-in for android.arch.lifecycle.ReflectiveGenericLifecycleObserver (package-private in the
// served lifecycle-common): calls the wrapped object's @OnLifecycleEvent methods for the event
// (or ON_ANY), passing the owner and the event as far as the method takes them.
package unnamed;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import java.lang.reflect.Method;
import java.util.Arrays;

class ReflectiveGenericLifecycleObserver implements GenericLifecycleObserver {
    private final Object wrapped;

    ReflectiveGenericLifecycleObserver(Object wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        for (Method method : wrapped.getClass().getDeclaredMethods()) {
            OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
            if (annotation == null
                    || (annotation.value() != event && annotation.value() != Lifecycle.Event.ON_ANY)) {
                continue;
            }
            Object[] args = {source, event};
            try {
                method.setAccessible(true);
                method.invoke(wrapped, Arrays.copyOf(args, method.getParameterTypes().length));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
