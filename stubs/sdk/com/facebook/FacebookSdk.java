// Stand-in for the Facebook SDK's initialiser (the served SDK will not start without an app id and then calls its
// servers). Starts nothing, sends nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
