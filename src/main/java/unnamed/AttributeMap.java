/*
 * Holds event attributes in a concurrent map alongside their limits config, and renders them as a
 * JSON object string in toString.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class AttributeMap {
    final Map<String, Object> attributes;
    final EventConfig limits;

    public AttributeMap(EventConfig limits) {
        this.attributes = new ConcurrentHashMap<>();
        this.limits = limits;
    }

    @Override
    public String toString() {
        return new JSONObject(this.attributes).toString();
    }
}
