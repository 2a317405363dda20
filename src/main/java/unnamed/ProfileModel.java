package unnamed;

import java.io.Serializable;

/**
 * The optional part of a passenger profile: gender (0 or 1 as in R.array.gender, -1 when not
 * given), date of birth and postal address. Read with Gson and passed in Intents.
 */
public class ProfileModel implements Serializable {
    private int gender = -1;
    private String dob;
    private PostalAddress address;

    public int getGender() {
        return gender;
    }

    public String getDob() {
        return dob;
    }

    /**
     * Never null, so screens can read each line directly.
     */
    public PostalAddress getAddress() {
        if (address == null) {
            address = new PostalAddress();
        }
        return address;
    }

    public static class PostalAddress implements Serializable {
        private String street;
        private String city;
        private String state;
        private String zipcode;
        private String country;

        public String getStreet() {
            return street;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getZipcode() {
            return zipcode;
        }

        public String getCountry() {
            return country;
        }
    }
}
