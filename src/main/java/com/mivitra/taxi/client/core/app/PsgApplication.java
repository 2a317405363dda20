/*
 * Application object that lazily builds a single Dagger object graph, injects itself from it in
 * onCreate, registers its lifecycle tracker for component callbacks and as its listener, then
 * enables vector resources and the Facebook SDK. A Google Analytics tracker is created on first
 * request and kept for the app's lifetime.
 */
package com.mivitra.taxi.client.core.app;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mivitra.carresagroup.R;

import dagger.ObjectGraph;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class PsgApplication extends MultiDexApplication implements LifecycleTracker.Listener {

    @Inject
    LifecycleTracker lifecycleTracker;

    private ObjectGraph appGraph;
    private Tracker tracker;

    /**
     * Creates the tracker from the global_tracker XML config on the first call, with
     * advertising-id collection on; later calls return that same instance.
     */
    public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
            tracker.enableAdvertisingIdCollection(true);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come first because registerListeners dereferences the injected
        // lifecycleTracker field.
        getAppGraph().inject(this);
        registerListeners();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
    }

    /**
     * Subclasses can override this to supply other modules; getAppGraph passes the list to
     * ObjectGraph.create as an array.
     */
    protected List<AppModule> createModules() {
        return Collections.singletonList(
                new AppModule(this));
    }

    /**
     * Built on the first call and cached, so every later caller shares one graph.
     */
    public ObjectGraph getAppGraph() {
        return appGraph == null ? appGraph = ObjectGraph.create(createModules().toArray()) : appGraph;
    }

    private void registerListeners() {
        registerComponentCallbacks(lifecycleTracker);
        lifecycleTracker.registerListener(this);
    }

    @Override
    public void onAppEnteredForeground(Intent intent) {

    }

    @Override
    public void onAppEnteredBackground() {

    }

    /**
     * Depends on lifecycleTracker, so it only works after onCreate has run the injection.
     */
    public Context getContext() {
        return lifecycleTracker.getContext();
    }
}
