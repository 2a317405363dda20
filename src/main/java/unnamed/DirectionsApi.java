/*
 * Issues geocoding, directions and distance matrix requests through MapsApiService and reports
 * each result to an ApiCallback on the Android main thread. A request first goes to the direct
 * maps path, signed with signingKey when one is set; if ApiObserver asks for a retry, the matching
 * proxied flag is set and the request is reissued once through the proxy path with an observer
 * that never retries. The flags are static, so after one switch every instance uses the proxy for
 * that request kind until any constructor resets all three. Subscriptions accumulate in one
 * CompositeDisposable that clean clears.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import java.net.URL;

public class DirectionsApi {
    /**
     * Each request kind has a proxy path under /api/mapProvider and a direct maps JSON path; the
     * proxied flag picks one.
     */
    private final String geocodePath = "/api/mapProvider/geoCoding";
    private final String geocodeJsonPath = "/maps/api/geocode/json";

    private final String directionsPath = "/api/mapProvider/directions";
    private final String directionsJsonPath = "/maps/api/directions/json";

    private final String distanceMatrixJsonPath = "/maps/api/distancematrix/json";
    private final String distanceMatrixPath = "/api/mapProvider/distancematrix";
    /**
     * Holds the same string as distanceMatrixPath, so either name sends the same proxy request.
     */
    private final String distanceMatrixProxyPath = "/api/mapProvider/distancematrix";

    /**
     * Sent as the client parameter of every signed URL and therefore covered by its signature.
     */
    private final String clientId = "YOUR_CLIENT_ID";
    /**
     * Collects subscriptions for every request of this instance, including proxy retries added
     * from inside the retry actions.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private String signingKey;
    private boolean useProxy;

    /**
     * Shared by all instances; set by a retry, cleared by either constructor.
     */
    private static boolean geoCodingProxied = false;
    private static boolean directionsProxied = false;
    private static boolean distancematrixProxied = false;
    private String fleetId;
    private String token;
    private String channel;
    private String provider;
    private String proxyUrl;

    public DirectionsApi(boolean _useProxy, String _fleetId, String _token, String _channel, String _provider, String _proxyUrl) {
        useProxy = _useProxy;
        fleetId = _fleetId;
        token = _token;
        channel = _channel;
        provider = _provider;
        proxyUrl = _proxyUrl;
        // Resets the class-wide flags, so creating any instance sends every instance back to
        // direct paths.
        geoCodingProxied = false;
        directionsProxied = false;
        distancematrixProxied = false;
    }

    public DirectionsApi(String signingKey, boolean _useProxy, String _fleetId, String _token, String _channel, String _provider, String _proxyUrl) {
        // A non-null signing key switches direct requests to fully built signed URLs.
        this.signingKey = signingKey;

        useProxy = _useProxy;
        fleetId = _fleetId;
        token = _token;
        channel = _channel;
        provider = _provider;
        proxyUrl = _proxyUrl;
        geoCodingProxied = false;
        directionsProxied = false;
        distancematrixProxied = false;
    }

    /**
     * Subscribes on Schedulers.newThread() and observes on AndroidSchedulers.mainThread(). All
     * three request kinds share it.
     */
    public static <T> ObservableTransformer<T, T> apply() {
        return observable -> observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void geoCoding(final String latlng, ApiCallback callback) {
        try {
            // canRetry is useProxy and noRetry is the flag's current value: with the flag already
            // true, failures go straight to the callback; otherwise a non-OK status, or an HTTP
            // error other than 401 when useProxy is set, flips the flag and resends through the
            // proxy.
            ApiObserver<GeocodeResponse> api = new ApiObserver<>(() -> {
                geoCodingProxied = true;
                // The inner observer has noRetry true and an empty retry action, so the proxy
                // attempt is the last one.
                ApiObserver<GeocodeResponse> api1 = new ApiObserver<>(() -> {
                }, callback, useProxy, true);
                subscriptions.add(geocodeViaProxy(latlng).compose(apply()).subscribe(api1.onNext, api1.onError));
            }, callback, useProxy, geoCodingProxied);

            Observable<GeocodeResponse> observable;

            if (signingKey == null) {
                // Unsigned requests pass the path and let Retrofit add latlng; the proxied flag
                // also goes to createService.
                observable = MapsApiService.createService(useProxy, geoCodingProxied, fleetId, token, channel, provider, proxyUrl).geocoding(geoCodingProxied ? geocodePath : geocodeJsonPath, latlng);
            } else {
                // Once the flag is set, signed mode skips signing and sends the same unsigned
                // proxy request that the retry sends.
                if (!geoCodingProxied) {
                    UrlSigner urlSigner = new UrlSigner(signingKey);
                    // The query is concatenated without encoding; URL.getQuery extracts it exactly
                    // as written, and the signature covers the JSON path plus that query.
                    String url = DeviceDbHelper.googleMapsHost() + "/maps/api/geocode/json?latlng=" + latlng +
                            "&client=" + this.clientId;
                    String query = new URL(url).getQuery();
                    String request = url + "&signature=" + urlSigner.signRequest(geocodeJsonPath, query);
                    observable = MapsApiService.createService(useProxy, geoCodingProxied, fleetId, token, channel, provider, proxyUrl).geocoding(request);
                } else {
                    observable = geocodeViaProxy(latlng);
                }
            }
            subscriptions.add(observable.compose(apply())
                    .subscribe(api.onNext, api.onError));
        } catch (Exception e) {
            // Any exception while building the request, such as a malformed URL or a signing
            // error, reports the fixed failure code 232 instead of throwing.
            callback.onFailure("232");
            e.printStackTrace();
        }
    }

    /**
     * Disposes every pending subscription, so callbacks for requests still in flight are not
     * delivered; the instance can still be used afterwards.
     */
    public void clean() {
        subscriptions.clear();
    }


    private Observable<GeocodeResponse> geocodeViaProxy(String latlng) {
        // Always passes true as the proxied flag to createService, whatever the current static
        // flag.
        return MapsApiService.createService(useProxy, true, fleetId, token, channel, provider, proxyUrl).geocoding(geocodePath, latlng);
    }

    public void direction(final String origin, final String[] destinations, final boolean alternatives, ApiCallback callback) {
        try {
            StringBuilder waypointsString = new StringBuilder();
            // destinations[0] is the destination and the rest become waypoints; e.g. A, B, C gives
            // optimize:true|B|C, and a single entry gives an empty string.
            if (destinations.length > 1)
                for (int i = 1; i < destinations.length; i++) {
                    if (i == 1)
                        waypointsString.append("optimize:true").append("|");
                    waypointsString.append(destinations[i]);


                    if (i != destinations.length - 1) {
                        waypointsString.append("|");
                    }
                }


            ApiObserver<DirectionsResponse> api = new ApiObserver<>(() -> {
                directionsProxied = true;
                ApiObserver<DirectionsResponse> directionsResponseApiObserver = new ApiObserver<>(() -> {
                }, callback, useProxy, true);
                subscriptions.add(directionViaProxy(origin, destinations[0], waypointsString.toString(), alternatives).compose(apply()).subscribe(directionsResponseApiObserver.onNext, directionsResponseApiObserver.onError));
            }, callback, useProxy, directionsProxied);

            Observable<DirectionsResponse> observable;

            if (signingKey == null) {
                // An empty destinations array fails here on destinations[0], which the catch
                // reports as 232.
                observable = MapsApiService.createService(useProxy, directionsProxied, fleetId, token, channel, provider, proxyUrl).direction(directionsProxied ? directionsPath : directionsJsonPath, origin, destinations[0], alternatives, waypointsString.toString());
            } else {
                if (!directionsProxied) {
                    UrlSigner urlSigner = new UrlSigner(signingKey);
                    // Booleans append as true or false, and an empty waypoints string still
                    // appears as an empty parameter.
                    String url = DeviceDbHelper.googleMapsHost() + "/maps/api/directions/json?origin=" + origin +
                            "&destination=" + destinations[0] + "&alternatives=" + alternatives +
                            "&waypoints=" + waypointsString.toString() + "&client=" + this.clientId;
                    String query = new URL(url).getQuery();
                    String request = url + "&signature=" + urlSigner.signRequest(directionsJsonPath, query);
                    observable = MapsApiService.createService(useProxy, directionsProxied, fleetId, token, channel, provider, proxyUrl).direction(request);
                } else {
                    observable = directionViaProxy(origin, destinations[0], waypointsString.toString(), alternatives);
                }
            }

            // Each subscription stays in the composite until clean, even after it completes.
            subscriptions.add(observable.compose(apply())
                    .subscribe(api.onNext, api.onError));
        } catch (Exception e) {
            callback.onFailure("232");
            e.printStackTrace();
        }
    }

    private Observable<DirectionsResponse> directionViaProxy(String origin, String destination, String waypoints, boolean isAlternatives) {
        return MapsApiService.createService(useProxy, true, fleetId, token, channel, provider, proxyUrl).direction(directionsPath, origin, destination, isAlternatives, waypoints);
    }


    public void distancematrix(final String origins, final String destinations, ApiCallback callback) {
        try {
            ApiObserver<DistanceResponse> api = new ApiObserver<>(() -> {
                // Shares distancematrixProxied with roundtrip, so a retry in either switches both
                // to the proxy.
                distancematrixProxied = true;
                ApiObserver<DistanceResponse> distanceResponseApiObserver = new ApiObserver<>(() -> {
                }, callback, useProxy, true);

                subscriptions.add(distanceMatrixViaProxy(distanceMatrixProxyPath, origins, destinations).compose(apply()).subscribe(distanceResponseApiObserver.onNext, distanceResponseApiObserver.onError));
            }, callback, useProxy, distancematrixProxied);


            Observable<DistanceResponse> observable;

            if (signingKey == null) {

                observable = MapsApiService.createService(useProxy, distancematrixProxied, fleetId, token, channel, provider, proxyUrl).distancematrix(distancematrixProxied ? distanceMatrixPath : distanceMatrixJsonPath, origins, destinations);
            } else {

                if (!distancematrixProxied) {
                    UrlSigner urlSigner = new UrlSigner(signingKey);
                    String url = DeviceDbHelper.googleMapsHost() + "/maps/api/distancematrix/json?origins=" + origins +
                            "&destinations=" + destinations + "&client=" + this.clientId;
                    String query = new URL(url).getQuery();
                    String request = url + "&signature=" + urlSigner.signRequest(distanceMatrixJsonPath, query);
                    observable = MapsApiService.createService(useProxy, distancematrixProxied, fleetId, token, channel, provider, proxyUrl).distancematrix(request);
                } else {
                    observable = distanceMatrixViaProxy(distanceMatrixPath, origins, destinations);
                }
            }

            subscriptions.add(observable.compose(apply())
                    .subscribe(api.onNext, api.onError));
        } catch (Exception e) {
            callback.onFailure("232");
            e.printStackTrace();
        }
    }

    /**
     * Sends exactly the same requests as distancematrix, since both proxy path constants hold the
     * same string.
     */
    public void roundtrip(final String origins, final String destinations, ApiCallback callback) {
        try {
            ApiObserver<DistanceResponse> api = new ApiObserver<>(() -> {
                distancematrixProxied = true;
                ApiObserver<DistanceResponse> distanceResponseApiObserver = new ApiObserver<>(() -> {
                }, callback, useProxy, true);
                subscriptions.add(distanceMatrixViaProxy(distanceMatrixProxyPath, origins, destinations).compose(apply()).subscribe(distanceResponseApiObserver.onNext, distanceResponseApiObserver.onError));
            }, callback, useProxy, distancematrixProxied);


            Observable<DistanceResponse> observable;

            if (signingKey == null) {

                observable = MapsApiService.createService(useProxy, distancematrixProxied, fleetId, token, channel, provider, proxyUrl).distancematrix(distancematrixProxied ? distanceMatrixPath : distanceMatrixJsonPath, origins, destinations);
            } else {

                if (!distancematrixProxied) {
                    UrlSigner urlSigner = new UrlSigner(signingKey);
                    String url = DeviceDbHelper.googleMapsHost() + "/maps/api/distancematrix/json?origins=" + origins +
                            "&destinations=" + destinations + "&client=" + this.clientId;
                    String query = new URL(url).getQuery();
                    String request = url + "&signature=" + urlSigner.signRequest(distanceMatrixJsonPath, query);
                    observable = MapsApiService.createService(useProxy, distancematrixProxied, fleetId, token, channel, provider, proxyUrl).distancematrix(request);
                } else {
                    observable = distanceMatrixViaProxy(distanceMatrixProxyPath, origins, destinations);
                }
            }

            subscriptions.add(observable.compose(apply())
                    .subscribe(api.onNext, api.onError));
        } catch (Exception e) {
            callback.onFailure("232");
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field of the same name; callers pass either of the two equal proxy
     * paths.
     */
    private Observable<DistanceResponse> distanceMatrixViaProxy(String distanceMatrixProxyPath, String origins, String destinations) {
        return MapsApiService.createService(useProxy, true, fleetId, token, channel, provider, proxyUrl).distancematrix(distanceMatrixProxyPath, origins, destinations);
    }
}
