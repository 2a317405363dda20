/*
 * Holds a list of receipts plus a settings object kept as raw JSON for callers to read.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.util.List;

public class DataSettingResponse extends BaseResponse {
    private List<Receipt> data;
    private JsonObject setting;

    public List<Receipt> getData() {
        return data;
    }

    public JsonObject getSetting() {
        return setting;
    }
}
