// Stand-in for the Tencent raster map SDK: UiSettings, as MapView.getUiSettings returns it (keeps the flags set on it).
package com.tencent.tencentmap.mapsdk.map;

public final class UiSettings {
    private boolean scrollGestures = true, zoomGestures = true, scaleControls = true;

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

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }
}
