package unnamed;

import retrofit2.Response;
import retrofit2.HttpException;
import io.reactivex.functions.Consumer;
/**
 * Turns a maps response or error into one ApiCallback call or a single RetryAction retry,
 * depending on the two flags.
 */
public class ApiObserver<T> {
    private RetryAction retryAction;

    private ApiCallback callback;
    private boolean canRetry;
    private boolean noRetry;

    public ApiObserver(RetryAction retryAction , ApiCallback callback , boolean canRetry , boolean noRetry) {
        this.retryAction=retryAction;
        this.callback=callback;
        this.canRetry=canRetry;
        this.noRetry=noRetry;
    }

    public Consumer<T> onNext=(T apiResponse)-> {
        ApiResponse response = (ApiResponse) apiResponse;

        // Any status other than OK retries unless noRetry is set; canRetry is not consulted here.
        if (response.getStatus().equals("OK")) {
            callback.onResponse(response);
        } else {
            if(!noRetry)
                retryAction.onReCall();
            else
                callback.onFailure(response.getStatus());

        }
    };

    public Consumer<Throwable> onError = throwable -> {
        if (throwable instanceof HttpException) {

            Response<?> response=((HttpException) throwable).response();
            // 401 always goes to onAuthError, whatever the flags; other codes retry only when
            // canRetry is true and noRetry false, e.g. 500 with those flags calls onReCall.
            if (response.code() == 401) {
                callback.onAuthError();
            } else {
                if (!canRetry || noRetry)
                    callback.onFailure(String.valueOf(response.code()));
                else
                    retryAction.onReCall();

            }
        } else {
            // Every throwable other than HttpException is reported as a network error.
            callback.onNetworkError();
        }
    };
}
