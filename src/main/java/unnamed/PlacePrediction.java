/*
 * One autocomplete suggestion: a display description, an optional place id, and an Address detail
 * that AutocompleteResponse's deserializer sets through the package-private setter.
 */
package unnamed;

/**
 * Autocomplete prediction result.
 */
public class PlacePrediction {

    public CharSequence placeId;

    public CharSequence description;

    private Address searchDetail;

    public PlacePrediction(CharSequence placeId, CharSequence description) {
        this.placeId = placeId;
        this.description = description;
    }

    /**
     * Used by the autocomplete deserializer. It leaves placeId null, so callers must not expect an
     * id on parsed predictions.
     */
    PlacePrediction(CharSequence description) {
        this.description = description;
    }

    public Address getSearchDetail() {
        return searchDetail;
    }

    void setSearchDetail(Address searchDetail) {
        this.searchDetail = searchDetail;
    }

    /**
     * Returns the full description of the prediction.
     */
    @Override
    public String toString() {
        return description.toString();
    }
}
