// Stand-in for the Tencent raster map SDK: com.tencent.tencentmap.mapsdk.map.MapView. A real (empty) View that
// holds the in-memory TencentMap; the lifecycle calls have nothing to do.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final TencentMap map;

    public MapView(Context context) {
        super(context);
        map = new TencentMap(this);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public TencentMap getMap() {
        return map;
    }

    public UiSettings getUiSettings() {
        return map.uiSettings;
    }

    public Projection getProjection() {
        return map.getProjection();
    }
}
