package unnamed;

import android.support.annotation.MainThread;

/**
 * Result of a service API request, with exactly one method called per request.
 */
public interface ResultCallback {

    /**
     * Called when request service API is successful
     */
    @MainThread
    void success(String json);

    /**
     * Called when request service API fails
     */
    @MainThread
    void failure(Exception e);
}
