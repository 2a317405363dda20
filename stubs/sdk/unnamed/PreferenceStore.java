// Stand-in for the Fabric SDK's preference store interface (PreferenceStore), as AnalyticsPrefs
// calls it.
package unnamed;

import android.content.SharedPreferences;

interface PreferenceStore {
    SharedPreferences get();

    SharedPreferences.Editor edit();

    boolean save(SharedPreferences.Editor editor);
}
