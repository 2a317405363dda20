/*
 * Keeps one boolean flag, "analytics_launched", in a preference store named "settings". The setter
 * writes true, and the getter returns false until the flag has been set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

class AnalyticsPrefs {
    private final PreferenceStore prefs;

    AnalyticsPrefs(PreferenceStore prefs) {
        this.prefs = prefs;
    }

    public static AnalyticsPrefs build(Context context) {
        SharedPrefStore prefStore = new SharedPrefStore(context, "settings");
        return new AnalyticsPrefs(prefStore);
    }

    @SuppressLint({"CommitPrefEdits"})
    public void setAnalyticsLaunched() {
        // The edit is passed back to the store's own save rather than committed here.
        this.prefs.save(this.prefs.edit().putBoolean("analytics_launched", true));
    }

    @SuppressLint({"CommitPrefEdits"})
    public boolean hasAnalyticsLaunched() {
        return this.prefs.get().getBoolean("analytics_launched", false);
    }
}
