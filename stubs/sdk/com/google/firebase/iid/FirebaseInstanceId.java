// Stand-in for Firebase Instance ID: com.google.firebase.iid.FirebaseInstanceId. getToken gives a random token made
// once per install and kept in the app's SharedPreferences; no server issues it.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final String PREFS = "com.google.firebase.iid.stand-in", KEY = "token";
    private static FirebaseInstanceId instance;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    public synchronized String getToken() {
        if (token != null)
            return token;
        Context app = currentApplication();
        SharedPreferences prefs = app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        token = prefs == null ? null : prefs.getString(KEY, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            if (prefs != null)
                prefs.edit().putString(KEY, token).apply();
        }
        return token;
    }

    /** The real SDK has the application from its own start-up provider; the stand-in asks the process. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
