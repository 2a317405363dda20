/*
 * Declares the HTTP endpoints as a Retrofit interface, and each call returns an RxJava Observable
 * that performs the request when subscribed. POST methods send their parameter map as the JSON
 * body. GET methods pass the fleet id, and the platform where there is one, as query parameters.
 * Each path begins with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL has.
 */
package unnamed;

import io.reactivex.Observable;
import java.util.Map;
import retrofit2.Response;
import retrofit2.http.*;

public interface ApiService {
    @POST("/api/fleet/info")
    Observable<ActiveStatusResponse> checkFleetCode(@Body Map<String, Object> params);

    @POST("/api/checkUnionpayCard")
    Observable<UnionCardResponse> checkUnion(@Body Map<String, Object> params);

    @POST("/api/v3/car_type/price_info")
    Observable<CarPriceResponse> getCarPrice(@Body Map<String, Object> params);

    @POST("/api/v2/distance/geolocations")
    Observable<GeolocationResponse> geolocations(@Body Map<String, Object> params);

    @POST("/oauth/app/token")
    Observable<TokenResponse> getToken(@Body Map<String, Object> params);

    @GET("/api/v2/trackURL")
    Observable<Object> getLinkTrack(@Query("fleetId") String fleetId);

    @GET("/api/setting/socialmedia")
    Observable<ContentShareResponse> getContentShare(@Query("fleetId") String fleetId, @Query("platform") String platform);

    @POST("/api/v3/rating")
    Observable<Object> rating(@Body Map<String, Object> params);

    @POST("/api/v3/corporate/check_company_available")
    Observable<CompanyResponse> checkPhoneCompany(@Body Map<String, Object> params);

    @GET("/api/v3/corporate/traveler")
    Observable<TravelerInfoResponse> getTravelerInfo();

    /**
     * Wrapping Void in Response exposes the HTTP status and headers without parsing a body.
     */
    @POST("/api/v3/corporate/remove_traveler")
    Observable<Response<Void>> removeTraveler(@Body Map<String, Object> params);

    @POST("/api/v3/corporate/register_traveler")
    Observable<TravelerInfoResponse> registerTraveler(@Body Map<String, Object> params);
}
