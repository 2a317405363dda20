/*
 * Builds Retrofit service proxies on a new OkHttp client for each call. Both createApi overloads
 * start from getHttpClient, which sets timeouts and the TLS socket factory. They then add an
 * interceptor that stamps every request with a random request id and, when the device store holds
 * an access token, a bearer Authorization header. The three-argument overload picks its base URL
 * through resolveBaseUrl and parses with a snake-case Gson that carries custom deserializers. The
 * two-argument overload uses the device store's main server and a default Gson converter.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.KeyStore;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    /**
     * With useMapProvider the map-provider server from the device store is used. Otherwise the Google
     * Maps host for the current region is chosen.
     */
    private static String resolveBaseUrl(Context context, boolean isChina, boolean useMapProvider) {
        // The region flag matters only when useMapProvider is false; when it is true the server
        // location is returned whatever the region.
        return useMapProvider? DeviceDbHelper.getInstance(context).getServerLocation() :
                isChina? DeviceDbHelper.getInstance(context).getGoogleMapsHostChina() : DeviceDbHelper.getInstance(context).getGoogleMapsHost();
    }

    public static <S> S createApi(Context context, Class<S> clz, boolean useMapProvider) {
        // Read once here, so the region that decides the language header is fixed for the life of
        // the returned service.
        boolean isInChina = LocationHelper.getInstance(context).isInChina();
        String baseUrl = resolveBaseUrl(context, isInChina, useMapProvider);
        // LOWER_CASE_WITH_UNDERSCORES maps a Java field such as maxPassengers to the JSON key
        // max_passengers. The four registered deserializers do the parsing for their own response
        // types.
        final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).registerTypeAdapter(GeocodeResponse.class,
                new GeocodeResponse.Deserializer()).registerTypeAdapter(DirectionsResponse.class,
                new DirectionsResponse.Deserializer()).registerTypeAdapter(DistanceResponse.class,
                new DistanceResponse.Deserializer()).registerTypeAdapter(AutocompleteResponse.class,
                new AutocompleteResponse.Deserializer()).create();
        // Runs for every request: the request id is new on each call, and the token is read again
        // from the device store each time, so a token saved after the service was built is still
        // sent.
        final Interceptor interceptor = chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder();


            // Outside China the device locale's language code, for example "en", is sent in a
            // language header; inside China no such header is added.
            if (!isInChina){
                requestBuilder.addHeader("language", Locale.getDefault().getLanguage());
            }
            // add request id
            String requestId = UUID.randomUUID().toString();
            requestBuilder.addHeader("x-request-id", requestId);

            //Add token
            String token = DeviceDbHelper.getInstance(context).getAccessToken();
            // TextUtils.isEmpty is true for null and "", so without a token the request goes out
            // with no Authorization header rather than an empty bearer value.
            if(!TextUtils.isEmpty(token)){
                requestBuilder.addHeader("Authorization", "Bearer "+token);
            }

            Request request = requestBuilder.build();
            return chain.proceed(request);
        };
        // The header interceptor is added after the logging interceptor from getHttpClient, so it
        // runs after it in the application-interceptor chain.
        final OkHttpClient.Builder httpClientBuilder = getHttpClient().addInterceptor(interceptor);
        // Retrofit rejects a base URL whose path does not end in a slash, so the stored host
        // values must end with one.
        Retrofit.Builder restBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClientBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
        return restBuilder.build()
                .create(clz);
    }

    public static <S> S createApi(Context context, Class<S> clz) {
        // Adds the same headers as the region-aware overload, except that no language header is
        // ever sent.
        final Interceptor interceptor = chain -> {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder();

            // add request id
            String requestId = UUID.randomUUID().toString();
            requestBuilder.addHeader("x-request-id", requestId);

            //Add token
            String token = DeviceDbHelper.getInstance(context).getAccessToken();
            if(!TextUtils.isEmpty(token)){
                requestBuilder.addHeader("Authorization", "Bearer "+token);
            }

            Request request = requestBuilder.build();
            return chain.proceed(request);
        };
        final OkHttpClient.Builder httpClientBuilder = getHttpClient().addInterceptor(interceptor);
        // The default GsonConverterFactory matches JSON keys to field names as written, without
        // the snake-case mapping used by the other overload.
        Retrofit.Builder restBuilder = new Retrofit.Builder()
                .baseUrl(DeviceDbHelper.getInstance(context).getServer())
                .client(httpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return restBuilder.build()
                .create(clz);
    }

    /**
     * Returns the builder rather than a client so that callers can append their own interceptors
     * before build(). The 20-second connect, write and read timeouts apply to every service built
     * here.
     */
    @NonNull
    public static OkHttpClient.Builder getHttpClient(){
        final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .readTimeout(20, TimeUnit.SECONDS);
        try{
            // Use the platform's default trust manager with a custom socket factory
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // sslSocketFactory needs an X509TrustManager to go with the socket factory, so
            // anything other than exactly one such manager is treated as an error.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            // Any failure in this block, including the IllegalStateException above, is swallowed,
            // and the builder keeps OkHttp's default socket factory.
            httpClientBuilder.sslSocketFactory(new Tls12SocketFactory(), trustManager);
        }catch (Throwable ignore){}
        return httpClientBuilder;
    }
}
