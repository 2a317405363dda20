package unnamed;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

/**
 * Keeps one instance per key in the store and creates one through the factory only when needed.
 */
public class ViewModelProvider {
    private final Factory factory;
    private final ItemStore store;

    /**
     * Creates a holder that creates instances via the given {@code Factory}
     * and keeps them in the given store.
     *
     * @param store   the store that keeps created instances
     * @param factory a {@code Factory} to instantiate new instances
     */
    public ViewModelProvider(@NonNull ItemStore store, @NonNull Factory factory) {
        this.factory = factory;
        this.store = store;
    }

    /**
     * Returns the instance stored under the default key of the given class,
     * creating and storing a new one if none of that type is present.
     *
     * @param modelClass The class of the instance to return.
     * @param <T>        The type parameter of the instance.
     * @return An instance of the given type {@code T}.
     */
    @NonNull
    public <T extends Clearable> T get(@NonNull Class<T> modelClass) {
        // Local and anonymous classes have no canonical name, so they cannot form a default key
        // and are rejected.
        String canonicalName = modelClass.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        return get("android.arch.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName, modelClass);
    }

    /**
     * Returns the instance stored under the given key, creating and storing
     * a new one if none of that type is present.
     *
     * @param key        The key to use to identify the instance.
     * @param modelClass The class of the instance to return.
     * @param <T>        The type parameter of the instance.
     * @return An instance of the given type {@code T}.
     */
    @MainThread
    @NonNull
    public <T extends Clearable> T get(@NonNull String key, @NonNull Class<T> modelClass) {
        Clearable viewModel = store.get(key);

        // A stored value of another type, or none at all, is replaced under the same key by a new
        // instance.
        if (modelClass.isInstance(viewModel)) {
            // noinspection unchecked
            return (T) viewModel;
        }

        viewModel = factory.create(modelClass);
        store.put(key, viewModel);
        // noinspection unchecked
        return (T) viewModel;
    }

    /**
     * Must return an instance of the requested class; get() casts the result unchecked.
     */
    public interface Factory {
        /**
         * Creates a new instance of the given {@code Class}.
         *
         * @param modelClass a {@code Class} whose instance is requested
         * @param <T>        The type parameter of the instance.
         * @return a newly created instance
         */
        @NonNull
        <T extends Clearable> T create(@NonNull Class<T> modelClass);
    }
}
