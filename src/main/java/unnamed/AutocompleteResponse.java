/*
 * Holds the place predictions that the nested Gson deserializer parses from an autocomplete JSON
 * object. The deserializer copies the status, then turns each "predictions" entry into a
 * PlacePrediction. Each prediction's Address is built by
 * GeocodeResponse.Deserializer.parseSearchDetail. Any parse failure makes the whole result null
 * instead of a partial list.
 */
package unnamed;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Autocomplete response holding the parsed predictions.
 */
public class AutocompleteResponse extends ApiResponse {

    private List<PlacePrediction> autocompleteList;

    public List<PlacePrediction> getAutocompleteList() {
        return autocompleteList;
    }

    /**
     * Private, so only the nested Deserializer can fill the list.
     */
    private void setAutocompleteList(List<PlacePrediction> value) {
        this.autocompleteList = value;
    }

    public static class Deserializer implements JsonDeserializer<AutocompleteResponse> {

        @Override
        public AutocompleteResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            AutocompleteResponse response = null;
            try {

                response = new AutocompleteResponse();

                JsonObject result = json.getAsJsonObject();
                if (result.has("status"))
                    response.setStatus(result.get("status").getAsString());

                // If the "predictions" key is missing, this is null and the loop throws. The catch
                // then returns null.
                JsonArray predictions = result.getAsJsonArray("predictions");
                List<PlacePrediction> autocompleteList = new ArrayList<>();
                for (JsonElement e : predictions) {
                    JsonObject tmp = e.getAsJsonObject();
                    // Each entry must have a "description" string and a "result" object. The
                    // one-argument constructor leaves placeId null.
                    PlacePrediction placePrediction = new PlacePrediction(tmp.get("description").getAsString());
                    placePrediction.setSearchDetail(GeocodeResponse.Deserializer.parseSearchDetail(tmp.get("result").getAsJsonObject()));
                    autocompleteList.add(placePrediction);
                }
                response.setAutocompleteList(autocompleteList);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                // On failure Gson passes null back to the caller, so any status read before the
                // error is lost as well.
                return null;
            }
            return response;
        }

    }
}
