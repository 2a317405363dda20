// Stand-in for Firebase Cloud Messaging: com.google.firebase.messaging.FirebaseMessagingService. A plain Service;
// the host delivers a push by calling onMessageReceived on it, as the device would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
