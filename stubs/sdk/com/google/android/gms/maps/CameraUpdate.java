// Stand-in for Google Play services maps: com.google.android.gms.maps.CameraUpdate (a camera change that
// GoogleMap.moveCamera/animateCamera applies).
package com.google.android.gms.maps;

public final class CameraUpdate {
    interface Change {
        void apply(GoogleMap map);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
