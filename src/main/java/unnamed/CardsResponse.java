/*
 * Parses a card-listing reply with a custom Gson deserializer instead of field reflection. get
 * turns its argument into JSON text. The deserializer then copies the card list, the payment
 * clearing houses and the "code" value, and gathers the add-card settings into one AddCardInfo:
 * the cross-zone flag, the zone, the stripe keys and the adyen mode.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class CardsResponse extends BaseResponse {
    private List<CreditCard> data;
    private List<PaymentMethod> paymentClearanceHouses;
    private AddCardInfo addCard;

    /**
     * The argument is parsed from its toString output, so it must print as JSON text, as org.json
     * and Gson objects do; a null argument throws NullPointerException.
     */
    public static CardsResponse get(Object data) {
        Gson gson = new GsonBuilder().registerTypeAdapter(CardsResponse.class, new CardsResponseDeserializer()).create();
        return gson.fromJson(data.toString(), CardsResponse.class);
    }

    static class CardsResponseDeserializer implements JsonDeserializer<CardsResponse> {
        private CardsResponseDeserializer() {
        }

        @Override
        public CardsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            CardsResponse response = new CardsResponse();
            JsonObject jsonObject = json.getAsJsonObject();
            // A plain Gson is enough for the nested lists because only CardsResponse is registered
            // with the custom adapter.
            Gson gson = new Gson();

            if (jsonObject.has("data"))
                response.data = gson.fromJson(jsonObject.get("data"), new TypeToken<List<CreditCard>>() {
                }.getType());
            if (jsonObject.has("paymentClearanceHouses"))
                response.paymentClearanceHouses = gson.fromJson(jsonObject.get("paymentClearanceHouses"), new TypeToken<List<PaymentMethod>>() {
                }.getType());
            // Only the "code" key is read here; a "returnCode" key is ignored because this
            // deserializer replaces the annotation-based mapping.
            if (jsonObject.has("code"))
                response.returnCode = jsonObject.get("code").getAsInt();

            // AddCardInfo is always built, so a parsed response always has a non-null one, even
            // when no card settings are present.
            AddCardInfo addCard = new AddCardInfo();
            // A missing isCrossZone reads as false.
            addCard.isCrossZone = jsonObject.has("isCrossZone") && jsonObject.get("isCrossZone").getAsBoolean();
            addCard.zoneId = jsonObject.has("zoneId") ? jsonObject.get("zoneId").getAsString() : null;

            // A JSON null "stripe" or "adyen" is read as absent.
            if (jsonObject.has("stripe") && !jsonObject.get("stripe").isJsonNull()) {
                JsonObject stripe = jsonObject.getAsJsonObject("stripe");
                // Each key inside stripe is copied only if present; missing ones leave the field
                // null.
                if (stripe.has("publicKey"))
                    addCard.publicKey = stripe.get("publicKey").getAsString();
                if (stripe.has("publicKeyQUp"))
                    addCard.publicKeyQUp = stripe.get("publicKeyQUp").getAsString();
            }

            if (jsonObject.has("adyen") && !jsonObject.get("adyen").isJsonNull()) {
                JsonObject adyen = jsonObject.getAsJsonObject("adyen");
                if (adyen.has("mode"))
                    addCard.adyen = adyen.get("mode").getAsString();
            }
            response.addCard = addCard;
            return response;
        }
    }

    public List<CreditCard> getCards() {
        return data;
    }

    public List<PaymentMethod> getPaymentClearanceHouses() {
        return paymentClearanceHouses;
    }

    public AddCardInfo getAddCard() {
        return addCard;
    }

    public static class AddCardInfo implements Serializable {
        private String publicKey;
        private String publicKeyQUp;
        private String adyen;
        private boolean isCrossZone;
        private String zoneId;

        public boolean isCrossZone() {
            return isCrossZone;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public String getPublicKeyQUp() {
            return publicKeyQUp;
        }

        public String getZoneId() {
            return zoneId;
        }

        public String getAdyen() {
            return adyen;
        }
    }
}
