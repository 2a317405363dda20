/*
 * Holds one Address parsed from a geocoding JSON. The deserializer uses the "result" object, or
 * the first entry of "results" when "result" is missing, and passes it to parseSearchDetail.
 * AutocompleteResponse also calls parseSearchDetail for each prediction. That method stores the
 * location as [lng, lat], scans the address components for postal code, locality, first-level area
 * and country, strips the country from the formatted address, and builds an underscore-joined city
 * key. Any failure sets the status to "ZERO_RESULTS".
 */
package unnamed;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class GeocodeResponse extends ApiResponse {

    private Address searchDetail;

    public Address getSearchDetail() {
        return searchDetail;
    }

    public void setSearchDetail(Address value) {
        this.searchDetail = value;
    }

    public static class Deserializer implements JsonDeserializer<GeocodeResponse> {

        /**
         * Package-private static method so that AutocompleteResponse's deserializer can build the
         * same Address from each prediction's "result". It needs "geometry.location",
         * "address_components" and "formatted_address"; a missing one throws to the caller.
         */
        static Address parseSearchDetail(JsonObject detailObject) {
            Address address = new Address();

            JsonObject geometry = detailObject.getAsJsonObject("geometry");
            JsonObject location = geometry.getAsJsonObject("location");
            // Longitude is stored first, matching the order the Address getters expect.
            address.setGeo(new double[]{location.get("lng").getAsDouble(), location.get("lat").getAsDouble()});

            String country = null;
            String city = null;
            String area = null;
            for (JsonElement f : detailObject.getAsJsonArray("address_components")) {
                // A component can list several types, and each matching type assigns its
                // long_name. A later component of the same type overwrites an earlier one.
                for (JsonElement g : f.getAsJsonObject().getAsJsonArray("types")) {
                    switch (g.getAsString()) {
                        case "postal_code":
                            address.setZipCode(f.getAsJsonObject().get("long_name").getAsString());
                            break;
                        case "locality":
                            city = f.getAsJsonObject().get("long_name").getAsString();
                            break;
                        case "administrative_area_level_1":
                            area = f.getAsJsonObject().get("long_name").getAsString();
                            break;
                        case "country":
                            country = f.getAsJsonObject().get("long_name").getAsString();
                            break;
                        default:
                            break;
                    }
                }
            }
            String formattedAddress = detailObject.get("formatted_address").getAsString();
            // For example, "12 Main St, Springfield, Country" with country "Country" becomes "12
            // Main St, Springfield". replace removes every occurrence of ", Country", not just the
            // last one.
            address.setAddress(TextUtils.isEmpty(country) ? formattedAddress : formattedAddress.replace(", " + country, ""));
            if (detailObject.has("vicinity"))
                address.setVicinity(detailObject.get("vicinity").getAsString());

            // For example, zip 10001, city A, area B, country C give "10001_A_B_C". Missing parts
            // leave empty slots, so no zip and no area give "_A__C".
            address.setCity((TextUtils.isEmpty(address.getZipCode()) ? "" : address.getZipCode()) + "_"
                    + (TextUtils.isEmpty(city) ? "" : city) + "_"
                    + (TextUtils.isEmpty(area) ? "" : area) + "_"
                    + (TextUtils.isEmpty(country) ? "" : country));
            return address;
        }

        @Override
        public GeocodeResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            GeocodeResponse response = new GeocodeResponse();
            try {
                JsonObject result = json.getAsJsonObject();
                if (result.has("status")) {
                    response.setStatus(result.get("status").getAsString());
                }
                // getAsJsonObject returns null when the key is absent, which leads to the
                // "results" fallback below.
                JsonObject searchDetail = result.getAsJsonObject("result");
                if (searchDetail == null) {
                    JsonArray results = json.getAsJsonObject().getAsJsonArray("results");
                    // An empty "results" array throws here, and the catch marks the response as
                    // ZERO_RESULTS.
                    searchDetail = results.get(0).getAsJsonObject();
                }
                response.setSearchDetail(parseSearchDetail(searchDetail));
            } catch (Exception e) {
                // Overwrites any status read earlier, so a failed parse always reports
                // ZERO_RESULTS.
                response.setStatus("ZERO_RESULTS");
                ThrowableExtension.printStackTrace(e);
            }
            return response;
        }

    }
}
