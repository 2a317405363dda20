package unnamed;

import java.util.Map;

/**
 * Retrofit-style endpoint list; every call returns an Rx stream, and most send a map as the JSON
 * body.
 */
public interface ApiService {
    @POST("/api/fleet/info")
    Rx<ActiveStatusResponse> checkFleetCode(@Body Map<String, Object> params);

    @POST("/api/checkUnionpayCard")
    Rx<UnionCardResponse> checkUnion(@Body Map<String, Object> params);

    @POST("/api/v3/car_type/price_info")
    Rx<CarPriceResponse> getCarPrice(@Body Map<String, Object> params);

    @POST("/api/v2/distance/geolocations")
    Rx<GeolocationResponse> geolocations(@Body Map<String, Object> params);

    @POST("/oauth/app/token")
    Rx<TokenResponse> getToken(@Body Map<String, Object> params);

    /**
     * The response type is left as Object, so callers must inspect the parsed shape themselves.
     */
    @GET("/api/v2/trackURL")
    Rx<Object> getLinkTrack(@Query("fleetId") String fleetId);

    @GET("/api/setting/socialmedia")
    Rx<ContentShareResponse> getContentShare(@Query("fleetId") String fleetId, @Query("platform") String platform);

    @POST("/api/v3/rating")
    Rx<Object> rating(@Body Map<String, Object> params);

    @POST("/api/v3/corporate/check_company_available")
    Rx<CompanyResponse> checkPhoneCompany(@Body Map<String, Object> params);

    /**
     * No parameters are passed, so the traveler is whichever one the request's credentials select.
     */
    @GET("/api/v3/corporate/traveler")
    Rx<TravelerInfoResponse> getTravelerInfo();

    @POST("/api/v3/corporate/remove_traveler")
    Rx<ApiResult<Void>> removeTraveler(@Body Map<String, Object> params);

    @POST("/api/v3/corporate/register_traveler")
    Rx<TravelerInfoResponse> registerTraveler(@Body Map<String, Object> params);
}
