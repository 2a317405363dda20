/*
 * Holds one fleet's int settings, keyed by a String fleetId. ConfigSnapshot pairs entries by
 * fleetId and compares the six ints with != to detect change.
 */
package unnamed;

import java.io.Serializable;

public class FleetFare implements Serializable {


    /**
     * Every int defaults to 0, so two unset entries with the same fleetId compare as unchanged.
     */
    private int fareFlat;
    private int fareLocation;
    private int fareNormal;
    private int fleetFare;
    private int fleetInfo;
    /**
     * ConfigSnapshot calls equals on this value for the existing side, so a null id there throws
     * NullPointerException.
     */
    private String fleetId;
    private int vehicleType;


    public int getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    public int getFareFlat() {
        return fareFlat;
    }

    public void setFareFlat(int fareFlat) {
        this.fareFlat = fareFlat;
    }

    public int getFleetFare() {
        return fleetFare;
    }

    public void setFleetFare(int fleetFare) {
        this.fleetFare = fleetFare;
    }

    public int getFleetInfo() {
        return fleetInfo;
    }

    public void setFleetInfo(int fleetInfo) {
        this.fleetInfo = fleetInfo;
    }

    public String getFleetId() {
        return fleetId;
    }

    public void setFleetId(String fleetId) {
        this.fleetId = fleetId;
    }

    public int getFareLocation() {
        return fareLocation;
    }

    public void setFareLocation(int fareLocation) {
        this.fareLocation = fareLocation;
    }

    public int getFareNormal() {
        return fareNormal;
    }

    public void setFareNormal(int fareNormal) {
        this.fareNormal = fareNormal;
    }
}
