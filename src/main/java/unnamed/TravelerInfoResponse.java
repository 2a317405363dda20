package unnamed;

/**
 * The passenger's corporate traveler record: the company and the passenger's link to it.
 */
public class TravelerInfoResponse {
    private CorporateInfo corporateInfo;
    private PassengerInfo passengerInfo;

    public CorporateInfo getCorporateInfo() {
        return corporateInfo;
    }

    public PassengerInfo getPassengerInfo() {
        return passengerInfo;
    }

    public static class PassengerInfo {
        private String corporateId;

        public String getCorporateId() {
            return corporateId;
        }
    }
}
