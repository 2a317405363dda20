// Stand-in for Google Play services maps: com.google.android.gms.maps.SupportMapFragment, on the android.support
// Fragment. Its view is an empty FrameLayout; getMapAsync hands the in-memory GoogleMap to the callback on the
// main thread, after the current work there, as the real fragment does once the map is ready.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        map = new GoogleMap(view);
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (map == null)
                map = new GoogleMap(getView());
            callback.onMapReady(map);
        });
    }
}
