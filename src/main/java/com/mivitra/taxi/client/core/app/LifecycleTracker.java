package com.mivitra.taxi.client.core.app;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the screen the app showed last and whether the app is in the foreground. Every
 * BaseActivity reports itself from onResume through handleIntent; the system reports that the UI
 * was hidden through onTrimMemory(TRIM_MEMORY_UI_HIDDEN) (registered by PsgApplication). The last
 * activity is kept even after it is destroyed (SplashActivity reads its state to relaunch it) and
 * is null until the first screen resumes.
 */
public class LifecycleTracker implements ComponentCallbacks2 {

    public interface Listener {
        /**
         * The first screen resumed after the app was in the background (or at start), with the
         * intent that started that screen.
         */
        void onAppEnteredForeground(Intent intent);

        void onAppEnteredBackground();
    }

    private final List<Listener> listeners = new ArrayList<>();
    private Activity current;
    private boolean foreground;

    public LifecycleTracker() {
    }

    public void registerListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The activity resumed last, or null before any.
     */
    public Context getContext() {
        return current;
    }

    public void handleIntent(Intent intent, Activity activity) {
        current = activity;
        if (!foreground) {
            foreground = true;
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onAppEnteredForeground(intent);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN && foreground) {
            foreground = false;
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onAppEnteredBackground();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
