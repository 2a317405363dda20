package unnamed;

import java.util.ArrayList;

/**
 * Places found by the server's third-party search ("search3rdLocation").
 */
public class ThirdPartyLocationsResponse {
    private final ArrayList<LocationItem> locations;

    public ThirdPartyLocationsResponse(ArrayList<LocationItem> locations) {
        this.locations = locations;
    }

    public ArrayList<LocationItem> getLocations() {
        return locations;
    }
}
