package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class DeviceIdHelper {
    private final static Pattern hexPattern = Pattern.compile("[0-9a-f]+", Pattern.CASE_INSENSITIVE);

    /**
     * Falls back from the telephony device id to Build.SERIAL, then to AppInfo.DEVICE_IDENTIFIER,
     * taking the first non-empty, known value.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {

        String deviceId = readPhoneImei(context);
        if (!TextUtils.isEmpty(deviceId)) return deviceId;

        // Android 8 and later answer Build.UNKNOWN here unless the app may read the phone state.
        deviceId = Build.SERIAL;
        if (!TextUtils.isEmpty(deviceId) && !Build.UNKNOWN.equals(deviceId)) return deviceId;

        // A service started by the system may ask before any screen has loaded AppInfo.
        if (TextUtils.isEmpty(AppInfo.DEVICE_IDENTIFIER)) AppInfo.loadFromContext(context);
        return AppInfo.DEVICE_IDENTIFIER;
    }

    @SuppressLint("HardwareIds")
    private static String readPhoneImei(Context context) {
        // Without READ_PHONE_STATE, getDeviceId would throw a SecurityException, so null is
        // returned instead.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null ? tm.getDeviceId() : null;
        }
        return null;
    }
}
