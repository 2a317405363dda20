// Stand-in data for Google Play services places (not a Google type): the small list of places that the
// stand-in autocomplete (GeoDataApi) searches. The replacement server (stubs/server) reads the same list to
// answer place-detail and geocode lookups by place id, so an id from the autocomplete resolves there.
package com.google.android.gms.location.places;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class LocalPlaces {

    public static final class Place {
        public final String placeId, name, street, city, state, postalCode, country;
        public final double latitude, longitude;

        Place(String placeId, String name, String street, String city, String state, String postalCode, String country,
              double latitude, double longitude) {
            this.placeId = placeId;
            this.name = name;
            this.street = street;
            this.city = city;
            this.state = state;
            this.postalCode = postalCode;
            this.country = country;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** "name, street, city, country": the prediction's full text. */
        public String getFullText() {
            return name + ", " + street + ", " + city + ", " + country;
        }
    }

    private static final String HCMC = "Ho Chi Minh City", VN = "Vietnam", ZIP = "700000";

    /**
     * Ids such as local-place-01 are local strings, not Google place ids, so they resolve only
     * through find.
     */
    public static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            new Place("local-place-01", "Ben Thanh Market", "Le Loi, Ben Thanh, District 1", HCMC, HCMC, ZIP, VN, 10.7725, 106.6980),
            new Place("local-place-02", "Tan Son Nhat International Airport", "Truong Son, Tan Binh District", HCMC, HCMC, ZIP, VN, 10.8185, 106.6588),
            new Place("local-place-03", "Saigon Notre-Dame Cathedral", "Cong xa Paris, District 1", HCMC, HCMC, ZIP, VN, 10.7798, 106.6990),
            new Place("local-place-04", "Saigon Central Post Office", "2 Cong xa Paris, District 1", HCMC, HCMC, ZIP, VN, 10.7799, 106.6999),
            new Place("local-place-05", "Independence Palace", "135 Nam Ky Khoi Nghia, District 1", HCMC, HCMC, ZIP, VN, 10.7770, 106.6953),
            new Place("local-place-06", "Bitexco Financial Tower", "2 Hai Trieu, District 1", HCMC, HCMC, ZIP, VN, 10.7717, 106.7044),
            new Place("local-place-07", "Landmark 81", "720A Dien Bien Phu, Binh Thanh District", HCMC, HCMC, ZIP, VN, 10.7950, 106.7218),
            new Place("local-place-08", "Saigon Railway Station", "1 Nguyen Thong, District 3", HCMC, HCMC, ZIP, VN, 10.7823, 106.6773),
            new Place("local-place-09", "War Remnants Museum", "28 Vo Van Tan, District 3", HCMC, HCMC, ZIP, VN, 10.7795, 106.6921),
            new Place("local-place-10", "Saigon Zoo and Botanical Gardens", "2 Nguyen Binh Khiem, District 1", HCMC, HCMC, ZIP, VN, 10.7875, 106.7053),
            new Place("local-place-11", "Binh Tay Market", "57A Thap Muoi, District 6", HCMC, HCMC, ZIP, VN, 10.7497, 106.6510),
            new Place("local-place-12", "Saigon Opera House", "7 Cong Truong Lam Son, District 1", HCMC, HCMC, ZIP, VN, 10.7766, 106.7031)));

    private LocalPlaces() {
    }

    /** The place with this id, or null. */
    public static Place find(String placeId) {
        for (Place place : PLACES)
            if (place.placeId.equals(placeId))
                return place;
        return null;
    }
}
