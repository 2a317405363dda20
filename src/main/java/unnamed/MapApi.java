/*
 * Declares Retrofit GET endpoints, each returning an RxJava Observable of a parsed response. Two
 * go through a fleet-scoped mapProvider proxy that takes fleetId, token, channel and provider
 * parameters. Four call distance matrix, place details, directions and geocode paths under
 * /maps/api. Each path starts with a slash, so Retrofit resolves it against the root of the base
 * URL's host.
 */
package unnamed;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;
import io.reactivex.Observable;
public interface MapApi {
    @GET("/api/mapProvider/place/autocomplete")
    Observable<AutocompleteResponse> autocomplete(
            @Query("fleetId") String fleetId,
            @Query("token") String token,
            @Query("input") String input,
            @Query("channel") String channel,
            @Query("provider") String mapProvider
    );

    @GET("/api/mapProvider/distancematrix")
    Observable<DistanceResponse> distanceMatrix(
            @Query("fleetId") String fleetId,
            @Query("token") String token,
            @Query("origins") String origins,
            @Query("destinations") String destinations,
            @Query("channel") String channel,
            @Query("units") String units,
            @Query("provider") String mapProvider
    );

    /**
     * The parameter names say startLat, but the strings are sent unchanged as the origins and
     * destinations values.
     */
    @GET("/maps/api/distancematrix/json")
    Observable<DistanceResponse> distanceMatrixGG(
            @Query("origins") String startLat,
            @Query("destinations") String destinationLat
    );

    @GET("/maps/api/place/details/json")
    Observable<GeocodeResponse> detailGG(
            @Query("placeid") String placeId,
            @Query("language") String language,
            @Query("key") String key
    );

    /**
     * Retrofit sends the alternatives flag as the text true or false.
     */
    @GET("/maps/api/directions/json")
    Observable<DirectionsResponse> directionsGG(
            @Query("origin") String startLat,
            @Query("destination") String destinationLat,
            @Query("alternatives") boolean alternatives
    );

    /**
     * Maps into the same GeocodeResponse as detailGG, but it uses the geocode path with place_id
     * instead of placeid.
     */
    @GET("/maps/api/geocode/json")
    Observable<GeocodeResponse> geocodeDetailGG(
            @Query("place_id") String placeId,
            @Query("language") String language,
            @Query("key") String key
    );
}
