/*
 * Models a booking service that carries a list of fees, one per currency. get turns a list of
 * services into a JSON array by sending each element through ServiceSerializer, which writes a
 * short object whose keys differ from the field names. filterModelByCurrencyISO trims the fee list
 * in place, so the fee that a later serialization reads depends on whether it ran first.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Service class
 */
public class ServiceInfo implements Serializable {
    private String _id;
    private String fleetId;
    private String serviceName;
    private String serviceType;
    private boolean enable;
    private List<ServiceFee> serviceFeeByCurrencies;

    @Override
    public boolean equals(Object obj) {
        // Equality uses only _id; fleet, name, type and fees are ignored.
        return obj instanceof ServiceInfo && this._id.equals(((ServiceInfo) obj)._id);
    }

    public String get_id() {
        return _id;
    }

    public String getFleetId() {
        return fleetId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public boolean isActive() {
        return enable;
    }

    public void setActive(boolean active) {
        enable = active;
    }

    public List<ServiceFee> getServiceFeeByCurrencies() {
        return serviceFeeByCurrencies;
    }

    /**
     * An inner, non-static class, so each fee is tied to an enclosing ServiceInfo, which lets the
     * instance method below call new ServiceFee() directly.
     */
    public class ServiceFee implements Serializable {
        private String currencyISO;
        private double value;

        public String getCurrencyISO() {
            return currencyISO;
        }

        public double getValue() {
            return value;
        }

    }


    /**
     * Convert to json data
     *
     * @param serviceList list booking service model
     * @return json data type {@link JsonElement}
     */
    public static JsonElement get(List<ServiceInfo> serviceList) {
        GsonBuilder builder = new GsonBuilder().registerTypeAdapter(ServiceInfo.class,
                new ServiceSerializer());
        Gson gson = builder.create();
        return gson.toJsonTree(serviceList, new TypeToken<List<ServiceInfo>>() {
        }.getType());
    }

    /**
     * Removes every fee whose currency differs and returns the last match, or an empty ServiceFee
     * (null ISO, value 0) if none matches. Example with [USD, EUR, USD] and "USD": index 0 is
     * kept, EUR is removed, and the list becomes [USD, USD], returning the second USD.
     */
    public ServiceFee filterModelByCurrencyISO(String currencyiso) {
        ServiceFee serviceFee = new ServiceFee();
        for (int i = 0; i < this.getServiceFeeByCurrencies().size(); i++) {
            ServiceFee tmp = this.getServiceFeeByCurrencies().get(i);
            if (tmp.getCurrencyISO().equals(currencyiso)) {
                serviceFee = tmp;
            } else {
                this.getServiceFeeByCurrencies().remove(tmp);
                // Steps back because removal shifts the next fee into the current index.
                i--;
            }
        }
        return serviceFee;
    }


    public static class ServiceSerializer implements JsonSerializer<ServiceInfo> {

        @Override
        public JsonElement serialize(ServiceInfo src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jo = new JsonObject();
            jo.addProperty("serviceId", src.get_id());
            jo.addProperty("name", src.getServiceName());
            jo.addProperty("type", src.getServiceType());
            jo.addProperty("active", src.isActive());
            // Reads only the first fee, so after filterModelByCurrencyISO it is the chosen
            // currency's value. An empty list makes get(0) throw.
            jo.addProperty("fee", src.getServiceFeeByCurrencies().get(0).getValue());
            return jo;
        }
    }
}
