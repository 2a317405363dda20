package com.mivitra.taxi.client.core.app;

/**
 * Marker interface implemented by the app's Dagger modules.
 */
public interface BaseModule {
}
