/*
 * Captures server state as one version string, several int counters and a per-fleet FleetFare
 * list. isChanged compares two captures to decide whether anything it tracks differs.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class ConfigSnapshot implements Serializable {
    /**
     * Used when no version is set. isChanged calls equals on the other snapshot's version, so that
     * one must not be null.
     */
    private String version = "4.6.2201";
    private int userInfo;
    private int operation;
    private int inbox;
    private List<FleetFare> fleetInfo;
    private int maskedPhoneNumber;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(int userInfo) {
        this.userInfo = userInfo;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getInbox() {
        return inbox;
    }

    public void setInbox(int inbox) {
        this.inbox = inbox;
    }

    public List<FleetFare> getFleetInfo() {
        return fleetInfo;
    }

    public void setFleetInfo(List<FleetFare> fleetInfo) {
        this.fleetInfo = fleetInfo;
    }

    public int getMaskedPhoneNumber() {
        return maskedPhoneNumber;
    }

    public void setMaskedPhoneNumber(int maskedPhoneNumber) {
        this.maskedPhoneNumber = maskedPhoneNumber;
    }

    /**
     * Pairs entries by fleetId and returns true on the first pair whose six int fields differ in
     * any way. Fleets present in only one list are ignored, and a null list on either side throws
     * NullPointerException. Example: existing fleet A with fareFlat 1 against new fleet A with
     * fareFlat 2 returns true.
     */
    private boolean isFleetInfoChanged(List<FleetFare> fleetInfoNew) {
        for (FleetFare itemEx : fleetInfo) {
            for (FleetFare itemNew : fleetInfoNew) {
                if (itemEx.getFleetId().equals(itemNew.getFleetId())) {
                    if (itemEx.getFleetInfo() != itemNew.getFleetInfo()
                            || itemEx.getFareFlat() != itemNew.getFareFlat()
                            || itemEx.getFareLocation() != itemNew.getFareLocation()
                            || itemEx.getFareNormal() != itemNew.getFareNormal()
                            || itemEx.getFleetFare() != itemNew.getFleetFare()
                            || itemEx.getVehicleType() != itemNew.getVehicleType()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isChanged(ConfigSnapshot other){
        boolean userInfoChanged = other.getUserInfo() != this.userInfo;
        boolean versionChanged = !other.getVersion().equals(this.version);
        // Runs on other, so other's list is the existing side and this snapshot's list is the new
        // side. inbox takes no part in the comparison.
        boolean fleetInfoChanged = other.isFleetInfoChanged(this.fleetInfo);
        boolean operationChanged = other.getOperation() != this.operation;
        boolean maskedPhoneChanged = other.getMaskedPhoneNumber() != this.maskedPhoneNumber;
        return userInfoChanged || versionChanged || fleetInfoChanged || operationChanged ||  maskedPhoneChanged;
    }
}
