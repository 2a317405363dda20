// Stand-in for Google Play services maps: com.google.android.gms.maps.model.Marker. It keeps what is set on it;
// ObjectAnimator drives get/setPosition and get/setRotation by reflection, so those stay public.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<? super Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private float alpha;
    private float rotation;
    private String title;
    private boolean infoWindowShown;

    /** Made by the stand-in GoogleMap: owner is the map's marker list, which remove() leaves. */
    public Marker(MarkerOptions options, List<? super Marker> owner) {
        this.owner = owner;
        position = options.position;
        icon = options.icon;
        alpha = options.alpha;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /** Stand-in only: the icon last set. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getAlpha() {
        return alpha;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        owner.remove(this);
    }
}
