/*
 * Retrofit interface for geocoding, directions and distance matrix GET calls; each comes in two
 * forms, a complete URL that already carries its query, or a path plus named parameters that
 * Retrofit appends as query strings.
 */
package unnamed;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;
import io.reactivex.Observable;
public interface MapsApi {
    @GET
    Observable<GeocodeResponse> geocoding(@Url String url);

    @GET
    Observable<GeocodeResponse> geocoding(@Url String url, @Query("latlng") String latlng);

    @GET
    Observable<DistanceResponse> distancematrix(@Url String url);

    @GET
    Observable<DistanceResponse> distancematrix(@Url String url, @Query("origins") String origin, @Query("destinations") String destinations);

    @GET
    Observable<DirectionsResponse> direction(@Url String url);

    @GET
    Observable<DirectionsResponse> direction(@Url String url, @Query("origin") String origin, @Query("destination") String destination, @Query("alternatives") boolean alternatives, @Query("waypoints") String waypoints);


}
