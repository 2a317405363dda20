package unnamed;

import java.util.HashMap;

/**
 * Keyed holder of Clearable items; each stored item is told onCleared when it is replaced under
 * its key or when the whole store is cleared.
 */
public class ItemStore {

    private final HashMap<String, Clearable> map = new HashMap<>();

    final void put(String key, Clearable viewModel) {
        // The old item is cleared even when the same instance is put again under its key.
        Clearable oldViewModel = map.get(key);
        if (oldViewModel != null) {
            oldViewModel.onCleared();
        }
        map.put(key, viewModel);
    }

    final Clearable get(String key) {
        return map.get(key);
    }

    /**
     * Clears internal storage and notifies the stored items that they are no longer used.
     */
    public final void clear() {
        for (Clearable vm : map.values()) {
            vm.onCleared();
        }
        map.clear();
    }
}
