/*
 * Builds one Retrofit MapsApi whose base URL and HTTP client depend on the proxied flag and
 * proxyUrl. Only a proxied call with a non-empty proxyUrl gets an interceptor that appends
 * credentials to every request; otherwise the host comes from DeviceDbHelper. Either way one Gson
 * reads the replies, mapping camelCase fields to snake_case keys (startAddress to start_address)
 * and using custom deserializers for the geocode, directions and distance replies.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the MapsApi client used by DirectionsApi. A proxied request goes to the app's map
 * provider server (proxyUrl) with the fleet id, map token, channel and provider as query values;
 * any other request goes to the Google maps host setting, or maps.google.cn when useProxy is set.
 */
public class MapsApiService {

    public static MapsApi createService(boolean useProxy, boolean proxied, String fleetId, String token,
                                        String channel, String provider, String proxyUrl) {
        String baseUrl;
        OkHttpClient.Builder client = ApiFactory.getHttpClient();
        // Both conditions are needed: if proxied is true but proxyUrl is null or empty, the call
        // falls back to the DeviceDbHelper hosts and no keys are added.
        if (proxied && !TextUtils.isEmpty(proxyUrl)) {
            baseUrl = proxyUrl;
            // Runs on every request of this client and rebuilds its URL, so the four values are
            // added after whatever query the MapsApi method already set.
            Interceptor addKeys = chain -> {
                HttpUrl.Builder url = chain.request().url().newBuilder();
                addQuery(url, "fleetId", fleetId);
                addQuery(url, "token", token);
                addQuery(url, "channel", channel);
                addQuery(url, "provider", provider);
                return chain.proceed(chain.request().newBuilder().url(url.build()).build());
            };
            client.addInterceptor(addKeys);
        } else {
            baseUrl = useProxy ? DeviceDbHelper.DEFAULT_GOOGLE_MAPS_HOST_CHINA : DeviceDbHelper.googleMapsHost();
        }
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(GeocodeResponse.class, new GeocodeResponse.Deserializer())
                .registerTypeAdapter(DirectionsResponse.class, new DirectionsResponse.Deserializer())
                .registerTypeAdapter(DistanceResponse.class, new DistanceResponse.Deserializer())
                .create();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(MapsApi.class);
    }

    /**
     * A null value is skipped rather than sent, so a null token gives a URL with only fleetId,
     * channel and provider added.
     */
    private static void addQuery(HttpUrl.Builder url, String name, String value) {
        if (value != null) {
            url.addQueryParameter(name, value);
        }
    }
}
