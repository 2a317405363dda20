/*
 * Root Dagger module exposing app-wide singletons: the application as a ForApp Context, one event
 * Bus, the notification manager and a LifecycleTracker.
 */
package com.mivitra.taxi.client.core.app;

import android.content.Context;

import com.mivitra.taxi.client.feature.notification.QUpNotificationManager;
import com.mivitra.taxi.library.anotation.ForApp;
import com.squareup.otto.Bus;

import dagger.Provides;

import javax.inject.Singleton;

import unnamed.MainThreadBus;

/**
 * Dagger module for setting up provides statements.
 * Register all of your entry points below.
 */
@dagger.Module(
        injects = PsgApplication.class,
        library = true
)
@SuppressWarnings("UnusedDeclaration")

class AppModule implements BaseModule {

    private final PsgApplication application;

    AppModule(PsgApplication application) {
        this.application = application;
    }

    @Provides @Singleton @ForApp Context getAppContext() {
        return application;
    }

    @Provides @Singleton Bus getBus() {
        // The plain Bus is wrapped in MainThreadBus, and because it is a singleton this one
        // instance is shared by every consumer in the graph.
        return new MainThreadBus(new Bus());
    }

    @Provides @Singleton QUpNotificationManager createNotificationManager(@ForApp Context application, Bus bus) {
        return new QUpNotificationManager(application, bus);
    }

    @Provides @Singleton LifecycleTracker getLifecycleTracker() {
       return new LifecycleTracker();
    }

}
