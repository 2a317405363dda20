// Stand-in for the app-events SDK's initialiser that the code calls unnamed.AppSdk. Starts nothing, sends nothing.
package unnamed;

import android.content.Context;

public final class AppSdk {
    private AppSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
