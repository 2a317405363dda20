// Stand-in for android.arch.lifecycle.ClassesInfoCache (package-private in the served
// lifecycle-common, so LifecycleObserverFactory can't reach it from package unnamed): tells
// whether a class declares @OnLifecycleEvent methods.
package unnamed;

import android.arch.lifecycle.OnLifecycleEvent;

import java.lang.reflect.Method;

final class ClassInfo {
    static final ClassInfo cache = new ClassInfo();

    boolean hasLifecycleAnnotations(Class<?> klass) {
        for (Method method : klass.getDeclaredMethods()) {
            if (method.isAnnotationPresent(OnLifecycleEvent.class)) {
                return true;
            }
        }
        return false;
    }
}
