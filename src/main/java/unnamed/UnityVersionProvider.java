package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads a version string from the named package's manifest metadata and returns null when it
 * cannot be found.
 */
class UnityVersionProvider implements UnityVersionSource {
    private final Context context;
    private final String packageName;

    public UnityVersionProvider(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public String getUnityVersion() {
        final PackageManager packageManager = context.getPackageManager();
        // Any failure, such as PackageManager.NameNotFoundException for an unknown package, falls
        // through to the null result.
        try {
            final ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(packageName,
                                                      PackageManager.GET_META_DATA);
            final Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                // Bundle.getString returns null when the key is absent, so this path can also
                // yield null.
                return metaData.getString("io.fabric.unity.crashlytics.version");
            }
        } catch (Exception e) {
            // ignore
        }

        return null;
    }
}
