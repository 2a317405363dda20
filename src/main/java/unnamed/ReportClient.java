package unnamed;

import com.google.gson.JsonArray;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * HTTP client of the log-report upload: POST {server}/api/logs with the queued reports as a JSON
 * array; the server answers {"code":200} once it has kept them.
 */
public class ReportClient {

    public interface ReportService {
        @POST("/api/logs")
        Observable<ReportResult> callReport(@Body JsonArray reports);
    }

    public static class ReportResult {
        public int code;
    }

    public static <S> S createService(String baseUrl, Class<S> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(ApiFactory.getHttpClient().build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
