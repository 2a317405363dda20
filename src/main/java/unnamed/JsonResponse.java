package unnamed;

import com.google.gson.JsonObject;

/**
 * Keeps the payload as raw JSON for callers to read.
 */
public class JsonResponse extends BaseResponse {
    private JsonObject response;

    public JsonObject getResponse() {
        return response;
    }
}
