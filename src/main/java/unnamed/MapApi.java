package unnamed;

/**
 * Remote map endpoints; those ending in GG take the path and parameter layout of the public Google
 * Maps web APIs, the others go through the fleet's own API with fleet and token.
 */
public interface MapApi {
    @bmj("/api/mapProvider/place/autocomplete")
    awg<AutocompleteResponse> autocomplete(
            @bmx("fleetId") String fleetId,
            @bmx("token") String token,
            @bmx("input") String input,
            @bmx("channel") String channel,
            @bmx("provider") String mapProvider
    );

    @bmj("/api/mapProvider/distancematrix")
    awg<DistanceResponse> distanceMatrix(
            @bmx("fleetId") String fleetId,
            @bmx("token") String token,
            @bmx("origins") String origins,
            @bmx("destinations") String destinations,
            @bmx("channel") String channel,
            @bmx("units") String units,
            @bmx("provider") String mapProvider
    );

    /**
     * Only origins and destinations are passed here; any key or extra parameters must come from
     * the client this interface is bound to.
     */
    @bmj("/maps/api/distancematrix/json")
    awg<DistanceResponse> distanceMatrixGG(
            @bmx("origins") String startLat,
            @bmx("destinations") String destinationLat
    );

    @bmj("/maps/api/place/details/json")
    awg<GeocodeResponseGG> detailGG(
            @bmx("placeid") String placeId,
            @bmx("language") String language,
            @bmx("key") String key
    );

    @bmj("/maps/api/directions/json")
    awg<DirectionsResponseGG> directionsGG(
            @bmx("origin") String startLat,
            @bmx("destination") String destinationLat,
            @bmx("alternatives") boolean alternatives
    );

    @bmj("/maps/api/geocode/json")
    awg<GeocodeResponseGG> geocodeDetailGG(
            @bmx("place_id") String placeId,
            @bmx("language") String language,
            @bmx("key") String key
    );
}
