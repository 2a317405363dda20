/*
 * Static helpers that ask the system services about the device. ActivityManager answers whether a
 * service class is running and whether the app's process is in the foreground. TelephonyManager,
 * with the locale as a fallback, gives the country code. When a service is missing or returns
 * nothing, each method returns false or moves on to the next source instead of throwing.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * Questions about the device and the app's own process.
 */
public class DeviceInfoUtils {

    /**
     * getRunningServices is deprecated, hence the suppression. A running service matches only on
     * the exact fully-qualified name from Class.getName, so a subclass of serviceClass does not
     * count.
     */
    @SuppressWarnings("deprecation")
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every running service with no cap on the count.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service != null && serviceClass.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True while the app's process is in the foreground (one of its screens is shown).
     */
    public static boolean isAppVisible(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name is checked, which is the app's
            // default process. A process named with a ":suffix" is never matched, and the first
            // match decides.
            if (packageName.equals(process.processName)) {
                // Only IMPORTANCE_FOREGROUND counts. A process that is merely visible, or that has
                // a foreground service, returns false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * The ISO country of the network, else of the SIM, else of the locale, upper case ("GR").
     */
    public static String getCountry(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = null;
        if (telephony != null) {
            // The sources are tried in the order network, SIM, locale. isEmpty makes an empty
            // string fall through to the next source, just as null does.
            country = telephony.getNetworkCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephony.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing independent of the device locale, so "gr" always
        // becomes "GR". The null guard means callers get "" and never null.
        return country == null ? "" : country.toUpperCase(Locale.US);
    }
}
