// Stand-in for Firebase Instance ID: com.google.firebase.iid.FirebaseInstanceIdService. A plain Service; the host
// calls onTokenRefresh on it, as the device would when a token is issued.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
