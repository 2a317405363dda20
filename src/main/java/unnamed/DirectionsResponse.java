/*
 * Holds one route summary parsed by the nested deserializer from a directions JSON: total
 * distance, total duration, the encoded overview polyline and the map bounds. For each route the
 * deserializer sums the distance and duration values of its legs. It keeps the shortest route,
 * breaking ties by the shorter duration, then reads that route's polyline and its northeast and
 * southwest corners. On any parse error the stack trace is printed and the partly filled response
 * is returned, so fields can stay 0 or null.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class DirectionsResponse extends ApiResponse {

    /**
     * Sum of the leg distance values of the chosen route. It stays 0 when nothing was parsed.
     */
    private double distance = 0;

    private long duration = 0;

    /**
     * Encoded "points" string from the chosen route's overview_polyline object.
     */
    private String overview_polyline;

    private LatLngBounds bounds;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getOverview_polyline() {
        return overview_polyline;
    }

    public void setOverview_polyline(String overview_polyline) {
        this.overview_polyline = overview_polyline;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public void setBounds(LatLngBounds value) {
        this.bounds = value;
    }

    public static class Deserializer implements JsonDeserializer<DirectionsResponse> {

        @Override
        public DirectionsResponse deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
            DirectionsResponse directionsResponse = new DirectionsResponse();
            try {
                JsonObject result = element.getAsJsonObject();
                if (result.has("status"))
                    directionsResponse.setStatus(result.get("status").getAsString());

                JsonArray routes = result.getAsJsonArray("routes");
                // A value of 0 means no route has been chosen yet, so the first route always wins.
                // For example, with routes of 5000/600 and 5000/540, the second has equal distance
                // and shorter duration, so bestIndex becomes 1.
                double latestDistance = 0;
                long latestDuration = 0;
                int index = 0;
                int bestIndex = 0;
                for (JsonElement e : routes) {
                    JsonArray legs = e.getAsJsonObject().getAsJsonArray("legs");
                    double distance = 0;
                    long duration = 0;
                    for (JsonElement f : legs) {
                        distance += f.getAsJsonObject().getAsJsonObject("distance").get("value").getAsDouble();
                        // The duration value is read as a double and added to a long, so each
                        // compound addition narrows the sum back to a long.
                        duration += f.getAsJsonObject().getAsJsonObject("duration").get("value").getAsDouble();
                    }
                    if (latestDistance == 0 || latestDistance > distance || (latestDistance == distance && latestDuration > duration)) {
                        latestDistance = distance;
                        latestDuration = duration;
                        bestIndex = index;
                    }
                    index++;
                }
                // Distance and duration are stored before the polyline is read. A later failure
                // still leaves these two values set.
                directionsResponse.setDistance(latestDistance);
                directionsResponse.setDuration(latestDuration);

                // With an empty routes array, bestIndex stays 0 and this get throws. The catch
                // then leaves distance and duration at 0.
                JsonObject routeObject = routes.get(bestIndex).getAsJsonObject();
                directionsResponse.setOverview_polyline(routeObject.getAsJsonObject("overview_polyline").get("points").getAsString());

                JsonObject boundsObject = routeObject.getAsJsonObject("bounds");
                JsonObject northeast = boundsObject.getAsJsonObject("northeast");
                JsonObject southwest = boundsObject.getAsJsonObject("southwest");
                // LatLngBounds takes the southwest corner first, then the northeast corner.
                directionsResponse.setBounds(new LatLngBounds(
                        new LatLng(southwest.get("lat").getAsDouble(), southwest.get("lng").getAsDouble()),
                        new LatLng(northeast.get("lat").getAsDouble(), northeast.get("lng").getAsDouble())));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return directionsResponse;
        }

    }
}
