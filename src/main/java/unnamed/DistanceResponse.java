/*
 * Holds distance and duration figures that the nested deserializer parses from one of two JSON
 * shapes. With a "rows" array, each row's elements are summed; the smallest row sum, with ties
 * broken by duration, becomes distance and duration, and the sum over every element becomes the
 * totals. Without "rows", only the totals are read, from a "data" object, and distance and
 * duration stay 0. On an error the stack trace is printed and the partly filled response is
 * returned.
 */
package unnamed;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class DistanceResponse extends ApiResponse {

    /**
     * Smallest row sum of the element distances. In the "data" shape it stays 0.
     */
    private double distance = 0;

    private long duration = 0;

    /**
     * Sum over every element of every row, or data.distance in the other shape.
     */
    private double totalDistance = 0;

    private long totalDuration = 0;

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

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public static class Deserializer implements JsonDeserializer<DistanceResponse> {

        @Override
        public DistanceResponse deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
            DistanceResponse distanceResponse = new DistanceResponse();
            try {
                JsonObject result = element.getAsJsonObject();
                if (result.has("status")) {
                    distanceResponse.setStatus(result.get("status").getAsString());
                }
                // Each row is summed on its own, while totalDistance and totalDuration keep adding
                // across all rows.
                if (result.has("rows")) {
                    JsonArray rows = result.getAsJsonArray("rows");
                    double latestDistance = 0;
                    long latestDuration = 0;
                    double totalDistance = 0;
                    long totalDuration = 0;
                    for (JsonElement e : rows) {
                        JsonArray elements = e.getAsJsonObject().getAsJsonArray("elements");
                        double distance = 0;
                        long duration = 0;
                        for (JsonElement f : elements) {
                            distance += f.getAsJsonObject().getAsJsonObject("distance").get("value").getAsDouble();
                            // The double values are added into long variables, so each compound
                            // addition narrows the result to a long.
                            duration += f.getAsJsonObject().getAsJsonObject("duration").get("value").getAsDouble();
                            totalDistance += f.getAsJsonObject().getAsJsonObject("distance").get("value").getAsDouble();
                            totalDuration += f.getAsJsonObject().getAsJsonObject("duration").get("value").getAsDouble();
                        }
                        // A value of 0 means no row has been chosen yet. For example, rows summing
                        // to 1200 and 900 give distance 900 and totalDistance 2100.
                        if (latestDistance == 0
                                || latestDistance > distance
                                || (latestDistance == distance && latestDuration > duration)) {
                            latestDistance = distance;
                            latestDuration = duration;
                        }
                    }
                    distanceResponse.setDistance(latestDistance);
                    distanceResponse.setDuration(latestDuration);
                    distanceResponse.setTotalDistance(totalDistance);
                    distanceResponse.setTotalDuration(totalDuration);
                } else {
                    // Without "rows", "data" must exist with "distance" and "duration". Otherwise
                    // the catch leaves every figure at 0.
                    distanceResponse.setTotalDistance(result.getAsJsonObject("data").get("distance").getAsDouble());
                    distanceResponse.setTotalDuration(result.getAsJsonObject("data").get("duration").getAsLong());
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return distanceResponse;
        }

    }
}
