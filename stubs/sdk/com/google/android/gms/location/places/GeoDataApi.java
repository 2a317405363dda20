// Stand-in for Google Play services places: com.google.android.gms.location.places.GeoDataApi. The autocomplete
// searches LocalPlaces: a place matches when every word of the query starts a word of its full text (case ignored);
// matches come nearest to the bounds' centre first, at most 5; an empty query gives none.
package com.google.android.gms.location.places;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GeoDataApi {
    private static final int MAX_RESULTS = 5;

    GeoDataApi() {
    }

    /**
     * The filter is ignored and bounds only reorder the matches, whereas the real API restricts
     * results by the filter it is given.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds, AutocompleteFilter filter) {
        if (!client.isConnected())
            return new PendingResult<>(new AutocompletePredictionBuffer(new Status(4), Collections.emptyList()));
        List<LocalPlaces.Place> matches = new ArrayList<>();
        String[] words = query == null ? new String[0] : query.toLowerCase(Locale.ROOT).trim().split("[\\s,]+");
        if (words.length > 0 && !words[0].isEmpty()) {
            for (LocalPlaces.Place place : LocalPlaces.PLACES) {
                String[] placeWords = place.getFullText().toLowerCase(Locale.ROOT).split("[\\s,]+");
                boolean all = true;
                for (String word : words) {
                    boolean found = false;
                    for (String placeWord : placeWords)
                        found |= placeWord.startsWith(word);
                    all &= found;
                }
                if (all)
                    matches.add(place);
            }
        }
        if (bounds != null) {
            final LatLng centre = bounds.getCenter();
            Collections.sort(matches, Comparator.comparingDouble(p -> distance(centre, p)));
        }
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (LocalPlaces.Place place : matches.subList(0, Math.min(MAX_RESULTS, matches.size())))
            predictions.add(new AutocompletePrediction(place));
        return new PendingResult<>(new AutocompletePredictionBuffer(new Status(0), predictions));
    }

    private static float distance(LatLng from, LocalPlaces.Place to) {
        float[] result = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        return result[0];
    }
}
