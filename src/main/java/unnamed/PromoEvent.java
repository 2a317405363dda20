package unnamed;

import com.google.gson.JsonElement;

/**
 * Reply to a promotion check ("checkPromotion" or "checkPromotionCode", kept in action): return
 * code 1 with the promotion in response, otherwise the server's message in messageCode.
 */
public class PromoEvent extends BaseResponse {
    private String action;
    private String messageCode;
    private JsonElement response;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public JsonElement getResponse() {
        return response;
    }
}
