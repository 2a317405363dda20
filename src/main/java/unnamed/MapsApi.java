package unnamed;

/**
 * Single-argument overloads take a complete signed URL. The others take a path plus the named
 * query values.
 */
public interface MapsApi {
    @bmj
    awg<GeocodeResponse> geocoding(@bnb String url);

    @bmj
    awg<GeocodeResponse> geocoding(@bnb String url, @bmx("latlng") String latlng);

    @bmj
    awg<DistanceResponse> distancematrix(@bnb String url);

    @bmj
    awg<DistanceResponse> distancematrix(@bnb String url, @bmx("origins") String origin, @bmx("destinations") String destinations);

    @bmj
    awg<DirectionsResponse> direction(@bnb String url);

    @bmj
    awg<DirectionsResponse> direction(@bnb String url, @bmx("origin") String origin, @bmx("destination") String destination, @bmx("alternatives") boolean alternatives, @bmx("waypoints") String waypoints);


}
