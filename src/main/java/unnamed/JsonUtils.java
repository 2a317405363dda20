/*
 * Returns defValue when the key is missing or holds JSON null, and otherwise the value as a
 * string.
 */
package unnamed;

import org.json.JSONObject;

public class JsonUtils {

    public static String optString(JSONObject jsonObject, String key, String defValue) {
        if (jsonObject.isNull(key))
            return defValue;
        else
            return jsonObject.optString(key, defValue);
    }
}
