package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of POST /oauth/app/token: the bearer token the HTTP clients send.
 */
public class TokenResponse extends BaseResponse {
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
