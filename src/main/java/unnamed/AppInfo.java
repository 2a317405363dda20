package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * What the log reports say about the app and the device; filled by loadFromContext, empty until
 * then.
 */
public class AppInfo {
    /** versionCode as text */
    public static String APP_VERSION = "";
    public static String APP_VERSION_NAME = "";
    public static String APP_PACKAGE = "";
    public static String ANDROID_VERSION = "";
    public static String ANDROID_BUILD = "";
    /** Settings.Secure.ANDROID_ID, or a random id for this run when there is none */
    public static String DEVICE_IDENTIFIER = "";
    /** the device id DeviceIdHelper finds */
    public static String IME = "";

    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public static synchronized void loadFromContext(Context context) {
        ANDROID_VERSION = Build.VERSION.RELEASE;
        ANDROID_BUILD = Build.DISPLAY;
        APP_PACKAGE = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
            APP_VERSION = String.valueOf(info.versionCode);
            APP_VERSION_NAME = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(DEVICE_IDENTIFIER)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            DEVICE_IDENTIFIER = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
        }
        try {
            IME = DeviceIdHelper.getDeviceId(context);
        } catch (RuntimeException e) {
            IME = DEVICE_IDENTIFIER;
        }
    }
}
