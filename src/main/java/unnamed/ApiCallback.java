/*
 * Receives a maps request's outcome: response, failure code, auth error or network error.
 */
package unnamed;

public interface ApiCallback {
    void onResponse(ApiResponse response);

    void onFailure( String error);

    void onAuthError();

    void onNetworkError();
}
