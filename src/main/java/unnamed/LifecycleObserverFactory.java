/*
 * Turns an arbitrary observer object into a GenericLifecycleObserver. It wraps a full observer,
 * passes a generic one through, instantiates generated adapter classes, or falls back to a
 * reflective observer. The choice for each class is computed once by computeAdapterType and cached
 * in initializationTypes. Type 2 means generated adapters exist, and their constructors are stored
 * in generatedConstructors; type 1 means reflective dispatch. A class's type is derived
 * recursively from its superclass and directly implemented interfaces, whose constructor lists are
 * merged.
 */
package unnamed;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.LifecycleObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The internal factory to provide adapter classes that know how to dispatch
 * lifecycle events to the given object.
 * <p>
 * This is an Internal API, shouldn't be used by the applications.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LifecycleObserverFactory {

    /**
     * Cache of the computed adapter type per class: 1 for reflective dispatch, 2 for generated
     * adapters.
     */
    private static Map<Class, Integer> initializationTypes = new HashMap<>();
    /**
     * Holds entries only for classes whose type is 2; createLifecycleObserver reads it only after
     * getAdapterType has stored the list.
     */
    private static Map<Class, List<Constructor<? extends GeneratedAdapter>>> generatedConstructors =
            new HashMap<>();

    @NonNull
    static GenericLifecycleObserver createLifecycleObserver(Object object) {
        // The full-observer check runs first, so an object implementing both interfaces gets the
        // FullLifecycleObserverAdapter.
        if (object instanceof FullLifecycleObserver) {
            return new FullLifecycleObserverAdapter((FullLifecycleObserver) object);
        }
        if (object instanceof GenericLifecycleObserver) {
            return (GenericLifecycleObserver) object;
        }
        final Class<?> klass = object.getClass();
        // getAdapterType must run before the lookup below, because it is what fills
        // generatedConstructors for klass.
        if (getAdapterType(klass) == 2) {
            final List<Constructor<? extends GeneratedAdapter>> constructors =
                    generatedConstructors.get(klass);
            // One constructor gets the single-adapter wrapper. With several, for example a
            // superclass plus two observer interfaces giving three, each one is instantiated in
            // list order and the results are combined.
            if (constructors.size() == 1) {
                final GeneratedAdapter generatedAdapter = createGeneratedAdapter(
                        constructors.get(0), object
                );
                return new SingleGeneratedAdapterObserver(generatedAdapter);
            }
            final GeneratedAdapter[] adapters = new GeneratedAdapter[constructors.size()];
            for (int i = 0; i < constructors.size(); i++) {
                adapters[i] = createGeneratedAdapter(constructors.get(i), object);
            }
            return new CompositeGeneratedAdaptersObserver(adapters);
        }
        return new ReflectiveGenericLifecycleObserver(object);
    }

    /**
     * Converts the three checked reflective failures into RuntimeExceptions that wrap the cause.
     */
    private static GeneratedAdapter createGeneratedAdapter(
            Constructor<? extends GeneratedAdapter> constructor, Object object) {
        try {
            return constructor.newInstance(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Nullable
    private static Constructor<? extends GeneratedAdapter> getGeneratedAdapterConstructor(
            Class<?> klass) {
        try {
            final Package aPackage = klass.getPackage();
            final String name = klass.getCanonicalName();
            final String fullPackage = aPackage != null ? aPackage.getName() : "";
            // Strips the package prefix from the canonical name before building the adapter name.
            // For example, nested class com.a.Outer.Inner gives Outer.Inner, then
            // Outer_Inner_LifecycleAdapter, which is loaded as com.a.Outer_Inner_LifecycleAdapter.
            final String adapterName = getAdapterName(
                    fullPackage.isEmpty() ? name : name.substring(fullPackage.length() + 1));
            @SuppressWarnings("unchecked") final Class<GeneratedAdapter> aClass =
                    (Class<GeneratedAdapter>) Class.forName(
                            fullPackage.isEmpty() ? adapterName : fullPackage + "." + adapterName);
            // The adapter must declare a constructor taking exactly klass; if the adapter class
            // exists without one, the result is a RuntimeException rather than a fallback to
            // reflection.
            final Constructor<GeneratedAdapter> constructor = aClass.getDeclaredConstructor(klass);
            // Allows the constructor to be invoked even when it is not public.
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return constructor;
        } catch (ClassNotFoundException e) {
            // A missing adapter class means none was generated, signalled by null so the caller
            // can look at supertypes.
            return null;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    private static int getAdapterType(Class<?> klass) {
        // Memoizes computeAdapterType, so each class, including superclasses and interfaces
        // reached recursively, is examined once.
        if (initializationTypes.containsKey(klass)) {
            return initializationTypes.get(klass);
        }
        int type = computeAdapterType(klass);
        initializationTypes.put(klass, type);
        return type;
    }

    private static int computeAdapterType(Class<?> klass) {
        // anonymous and local classes have no canonical name
        if (klass.getCanonicalName() == null) {
            // Without a canonical name no adapter name can be built, so reflective dispatch is
            // used.
            return 1;
        }
        Constructor<? extends GeneratedAdapter> constructor =
                getGeneratedAdapterConstructor(klass);
        if (constructor != null) {
            // An adapter generated for the class itself takes priority over anything inherited.
            generatedConstructors.put(klass, Collections.<Constructor<? extends GeneratedAdapter>>singletonList(constructor));
            return 2;
        }

        // If the class info cache reports lifecycle annotations for klass, reflection is used even
        // when supertypes have generated adapters.
        if (ClassInfo.cache.hasLifecycleAnnotations(klass)) {
            return 1;
        }

        Class<?> superclass = klass.getSuperclass();
        List<Constructor<? extends GeneratedAdapter>> adapterConstructors = null;
        if (isLifecycleObserverClass(superclass)) {
            // Any observer supertype that needs reflection makes the whole class reflective.
            if (getAdapterType(superclass) == 1) {
                return 1;
            }
            // Copies the superclass list, so adding interface constructors below does not alter
            // the superclass's cached entry.
            adapterConstructors = new ArrayList<>(generatedConstructors.get(superclass));
        }

        // Only direct interfaces are checked here; interfaces they extend are handled when
        // getAdapterType recurses into each one.
        for (Class<?> intrface : klass.getInterfaces()) {
            if (!isLifecycleObserverClass(intrface)) {
                continue;
            }
            if (getAdapterType(intrface) == 1) {
                return 1;
            }
            if (adapterConstructors == null) {
                adapterConstructors = new ArrayList<>();
            }
            adapterConstructors.addAll(generatedConstructors.get(intrface));
        }

        // Reached only if every observer supertype has generated adapters; their merged
        // constructors become this class's list.
        if (adapterConstructors != null) {
            generatedConstructors.put(klass, adapterConstructors);
            return 2;
        }
        return 1;
    }

    private static boolean isLifecycleObserverClass(Class<?> klass) {
        // The null check covers getSuperclass returning null for Object and for interfaces.
        return klass != null && LifecycleObserver.class.isAssignableFrom(klass);
    }
    /**
     * Returns the name of generated {@link GenericLifecycleObserver} for the given klass.
     */
    public static String getAdapterName(String className) {
        // For example, Outer.Inner becomes Outer_Inner_LifecycleAdapter; callers pass the name
        // without its package.
        return className.replace(".", "_") + "_LifecycleAdapter";
    }
}
