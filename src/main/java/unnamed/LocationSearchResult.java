package unnamed;

import java.util.ArrayList;

/**
 * Places found by the server's third-party search ("search3rdLocation").
 */
public class LocationSearchResult {
    private final ArrayList<LocationItem> rdLocations;

    public LocationSearchResult(ArrayList<LocationItem> rdLocations) {
        this.rdLocations = rdLocations;
    }

    public ArrayList<LocationItem> getRdLocations() {
        return rdLocations;
    }
}
