// Stand-in for Google Play services places: com.google.android.gms.location.places.AutocompletePrediction.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final LocalPlaces.Place place;

    AutocompletePrediction(LocalPlaces.Place place) {
        this.place = place;
    }

    public String getPlaceId() {
        return place.placeId;
    }

    /** The full text; the stand-in applies no style to the matched parts. */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return place.getFullText();
    }
}
