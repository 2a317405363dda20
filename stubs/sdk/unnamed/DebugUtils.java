// Stand-in for the Fabric SDK's static logger and debuggable flag (Fabric.getLogger(),
// Fabric.isDebuggable()), as the decompiled crash and answers fragments call them. Logs through
// android.util.Log; never debuggable.
package unnamed;

import android.util.Log;

final class DebugUtils {
    private static final SdkLogger LOGGER = new SdkLogger();

    private DebugUtils() {
    }

    static SdkLogger getLogger() {
        return LOGGER;
    }

    static boolean isDebuggable() {
        return false;
    }

    static final class SdkLogger {
        void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        void e(String tag, String msg, Throwable t) {
            Log.e(tag, msg, t);
        }
    }
}
