// Stand-in for the Fabric SDK's SharedPreferences-backed store (PreferenceStoreImpl), as
// AnalyticsPrefs builds it: the named private preference file of the context.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

class SharedPrefStore implements PreferenceStore {
    private final SharedPreferences prefs;

    SharedPrefStore(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences get() {
        return prefs;
    }

    @Override
    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    @Override
    public boolean save(SharedPreferences.Editor editor) {
        return editor.commit();
    }
}
