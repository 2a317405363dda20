// Stand-in for Google Play services maps: com.google.android.gms.maps.UiSettings (keeps the flags set on it).
package com.google.android.gms.maps;

/**
 * Setters only store the flags, and nothing on the map reacts to them, unlike the real SDK.
 */
public final class UiSettings {
    private boolean scrollGestures = true, zoomGestures = true, tiltGestures = true, rotateGestures = true;
    private boolean zoomControls;

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
