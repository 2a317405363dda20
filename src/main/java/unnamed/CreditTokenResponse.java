package unnamed;

import com.google.gson.JsonObject;

/**
 * Reply of "createCreditToken" and "updateCreditToken"; keeps the payload as raw JSON for callers to
 * read.
 */
public class CreditTokenResponse extends BaseResponse {
    private JsonObject response;

    public JsonObject getResponse() {
        return response;
    }
}
