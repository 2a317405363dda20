package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payloads of the socket requests, one builder per action (the action name is given with each).
 * Keys follow the names the app's own models use. A builder never throws: a value that cannot be
 * put is left out.
 */
public class JsonRequests {

    private static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            try {
                object.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? JSONObject.NULL : keysAndValues[i + 1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * "register": who this device is. Without a stored passenger only the device, fleet and
     * phone last used are sent.
     */
    public static JSONObject getJSONAuthorise(User user, Context context) {
        DeviceDbHelper settings = DeviceDbHelper.getInstance(context);
        String fleetId = settings.getFleetId();
        String phone = settings.getPhoneNumberAndCountry()[0];
        String userId = null;
        String deviceToken = null;
        if (user != null) {
            userId = user.getUserId();
            deviceToken = user.getDeviceToken();
            if (!TextUtils.isEmpty(user.getFleetId())) {
                fleetId = user.getFleetId();
            }
            if (user.getPhoneFormat() != null && !TextUtils.isEmpty(user.getPhoneFormat().getFull())) {
                phone = user.getPhoneFormat().getFull();
            }
        }
        String appVersion = "";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            e.printStackTrace();
        }
        String deviceId;
        try {
            deviceId = DeviceIdHelper.getDeviceId(context);
        } catch (RuntimeException e) {
            deviceId = AppInfo.DEVICE_IDENTIFIER;
        }
        return json("userId", userId,
                "fleetId", fleetId,
                "phone", phone,
                "deviceToken", deviceToken,
                "deviceId", deviceId,
                "platform", "android",
                "appVersion", appVersion,
                "language", Locale.getDefault().getLanguage());
    }

    /** "getTokenMapProvider" */
    public static JSONObject getTokenMap(String deviceToken) {
        return json("deviceToken", deviceToken);
    }

    /** "gListBooking": a page of the passenger's bookings, current or completed ones. */
    public static JSONObject getJSONGetListBook(int size, int offset, boolean completed) {
        return json("size", size, "offset", offset, "completed", completed);
    }

    /** "deleteListCreditToken": the cards to remove ({gateway, localToken, crossToken} each). */
    public static JSONObject getJSONDeleteCard(JSONArray credits) {
        return json("credits", credits);
    }

    /** "checkPromotion" */
    public static JSONObject getJSONPromotionCode(String promoCode) {
        return json("promoCode", promoCode);
    }

    /** "getListInbox": size messages from start. */
    public static JSONObject getJSONGetListInbox(int size, String fleetId, int start, String userId) {
        return json("size", size, "fleetId", fleetId, "start", start, "userId", userId);
    }

    /** "readInbox" */
    public static JSONObject getJSONReadInbox(String id, String userId) {
        return json("id", id, "userId", userId);
    }

    /** "deleteListInbox" */
    public static JSONObject getJSONDeleteInbox(List<String> ids) {
        return json("ids", new JSONArray(ids));
    }

    /** "listTicketsByUserAndStatus": length receipts from offset, with the given status. */
    public static JSONObject getJSONGetListReceipt(int offset, String userId, String fleetId, int status, int length) {
        return json("offset", offset, "userId", userId, "fleetId", fleetId, "status", status, "length", length);
    }

    /** "sendMailApp": mail the receipt of a booking. */
    public static JSONObject getJSONSendReceipt(String email, String bookId) {
        return json("email", email, "bookId", bookId);
    }

    /**
     * "editProfile": in the shape of User, so the reply's User carries the same keys. avatar is the
     * new picture as Base64 ("" when unchanged).
     */
    public static JSONObject getJSONUpdatePassengerInfo(String avatar, String email, String firstName, String lastName,
                                                        int tips, int gender, String dob, String street, String city,
                                                        String state, String zipcode, String country) {
        JSONObject address = json("street", street, "city", city, "state", state, "zipcode", zipcode, "country", country);
        JSONObject profile = json("gender", gender, "dob", dob, "address", address);
        return json("avatar", avatar, "email", email, "firstName", firstName, "lastName", lastName,
                "tips", tips, "profile", profile);
    }

    /**
     * "editProfileAddressPax": type 0 home, 1 frequent place; remove deletes it. geo is written
     * [lon, lat] as in Address.
     */
    public static JSONObject getJSONUpdateHomeAddress(int type, String address, String zipCode, String state,
                                                      String city, boolean remove, double lat, double lon) {
        JSONArray geo = new JSONArray();
        try {
            geo.put(lon).put(lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json("type", type, "address", address, "zipCode", zipCode, "state", state, "city", city,
                "remove", remove, "geo", geo);
    }

    /** "chat": a message to the driver of a booking; id identifies it in the acknowledgement. */
    public static JSONObject getJSONSendMessage(String driverUserId, String fleetId, String bookId, String driverPhone,
                                                String message, String id) {
        return json("driverUserId", driverUserId, "fleetId", fleetId, "bookId", bookId, "driverPhone", driverPhone,
                "message", message, "id", id);
    }
}
