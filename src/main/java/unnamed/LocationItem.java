/*
 * A serializable pairing of a search string with its Address, exposed read-only through getters.
 */
package unnamed;

import java.io.Serializable;

public class LocationItem implements Serializable {

    private String addressSearch;

    private Address location;

    public String getAddressSearch() {
        return addressSearch;
    }

    public Address getLocation() {
        return location;
    }

}
