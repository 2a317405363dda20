/*
 * Mutable pair of a display name and a fleet id, set in the constructor and replaceable through
 * setters; being Serializable, it can travel as a serialized value.
 */
package unnamed;

import java.io.Serializable;

public class FleetSelection implements Serializable {
    private String showName;
    private String fleetId;

    public FleetSelection(String showName, String fleetId) {
        this.showName = showName;
        this.fleetId = fleetId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getFleetId() {
        return fleetId;
    }

    public void setFleetId(String fleetId) {
        this.fleetId = fleetId;
    }
}
