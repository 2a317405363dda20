package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Device settings kept in SharedPreferences ("device_settings"): they survive a logout, unlike the
 * database. Besides the session values (fleet id, tokens, phone and country) it holds the servers
 * the app talks to, each with a setter so that tests and the start command can point the app at
 * the replacement server on localhost:
 * <ul>
 * <li>"server" (setServer): the dispatch server, base URL of the socket, of ApiFactory's own API
 * and of the log upload;</li>
 * <li>"server_location" (setServerLocation): the map-provider server; defaults to the dispatch
 * server;</li>
 * <li>"image_url" (setImageUrl): prefix of avatar, vehicle and banner paths; defaults to the
 * dispatch server followed by "/";</li>
 * <li>"google_maps_host" / "google_maps_host_cn" (setGoogleMapsHost / setGoogleMapsHostChina):
 * the Google web-API hosts ApiFactory and DirectionsApi name, defaulting to those hosts.</li>
 * </ul>
 * Every getter returns a non-null value.
 */
public class DeviceDbHelper {
    public static final String DEFAULT_SERVER = "http://localhost:3000";
    public static final String DEFAULT_GOOGLE_MAPS_HOST = "https://maps.googleapis.com";
    public static final String DEFAULT_GOOGLE_MAPS_HOST_CHINA = "https://maps.google.cn";

    private static final String SERVER = "server";
    private static final String SERVER_LOCATION = "server_location";
    private static final String IMAGE_URL = "image_url";
    private static final String GOOGLE_MAPS_HOST = "google_maps_host";
    private static final String GOOGLE_MAPS_HOST_CHINA = "google_maps_host_cn";
    private static final String FLEET_ID = "fleet_id";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String TOKEN_MAP = "token_map";
    private static final String PHONE = "phone";
    private static final String COUNTRY = "country";
    private static final String UPDATE_REMINDED = "update_reminded";
    private static final String SOS_NUMBER = "sos_number";

    private static DeviceDbHelper instance;

    private final Context context;
    private final SharedPreferences preferences;

    private DeviceDbHelper(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("device_settings", Context.MODE_PRIVATE);
    }

    /**
     * One instance per application; a new application (as in a new test) gets a new one.
     */
    public static synchronized DeviceDbHelper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new DeviceDbHelper(app);
        }
        return instance;
    }

    /**
     * For code without a Context (DirectionsApi): the Google maps host of the last instance made,
     * or the default one before any.
     */
    public static synchronized String googleMapsHost() {
        return instance != null ? instance.getGoogleMapsHost() : DEFAULT_GOOGLE_MAPS_HOST;
    }

    /**
     * The same for the Google maps host used in China.
     */
    public static synchronized String googleMapsHostChina() {
        return instance != null ? instance.getGoogleMapsHostChina() : DEFAULT_GOOGLE_MAPS_HOST_CHINA;
    }

    private String get(String key, String defaultValue) {
        String value = preferences.getString(key, null);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /* servers */

    public String getServer() {
        return get(SERVER, DEFAULT_SERVER);
    }

    public void setServer(String url) {
        put(SERVER, url);
    }

    public String getServerLocation() {
        return get(SERVER_LOCATION, getServer());
    }

    public void setServerLocation(String url) {
        put(SERVER_LOCATION, url);
    }

    public String getImageUrl() {
        return get(IMAGE_URL, getServer() + "/");
    }

    public void setImageUrl(String url) {
        put(IMAGE_URL, url);
    }

    public String getGoogleMapsHost() {
        return get(GOOGLE_MAPS_HOST, DEFAULT_GOOGLE_MAPS_HOST);
    }

    public void setGoogleMapsHost(String url) {
        put(GOOGLE_MAPS_HOST, url);
    }

    public String getGoogleMapsHostChina() {
        return get(GOOGLE_MAPS_HOST_CHINA, DEFAULT_GOOGLE_MAPS_HOST_CHINA);
    }

    public void setGoogleMapsHostChina(String url) {
        put(GOOGLE_MAPS_HOST_CHINA, url);
    }

    /**
     * Return code 14 of "register": the account lives on other servers. Empty values keep the
     * current ones.
     */
    public void addTestingInfo(String dispatch, String map) {
        if (!TextUtils.isEmpty(dispatch)) {
            setServer(dispatch);
        }
        if (!TextUtils.isEmpty(map)) {
            setServerLocation(map);
        }
    }

    /**
     * [0] the dispatch server, [1] the fleet code last used on it ("" when none), which the fleet
     * code screen offers again.
     */
    public String[] getTestingInfo() {
        return new String[]{getServer(), getFleetId()};
    }

    /* session */

    public String getFleetId() {
        return get(FLEET_ID, "");
    }

    public void addFleetCode(String fleetId) {
        put(FLEET_ID, fleetId == null ? "" : fleetId.trim());
    }

    public String getAccessToken() {
        return get(ACCESS_TOKEN, "");
    }

    public void setAccessToken(String token) {
        put(ACCESS_TOKEN, token);
    }

    /**
     * Token of the map-provider server ("getTokenMapProvider").
     */
    public String getTokenMap() {
        return get(TOKEN_MAP, "");
    }

    public void setTokenMap(String token) {
        put(TOKEN_MAP, token);
    }

    /**
     * [0] the phone number last signed in with, [1] its Country as JSON ("{}" when none).
     */
    public String[] getPhoneNumberAndCountry() {
        return new String[]{get(PHONE, ""), get(COUNTRY, "{}")};
    }

    public void setPhoneNumberAndCountry(String phone, String countryJson) {
        preferences.edit().putString(PHONE, phone).putString(COUNTRY, countryJson).apply();
    }

    /**
     * True once the passenger chose "later" on the optional update screen.
     */
    public boolean isUpdateAppReminded() {
        return preferences.getBoolean(UPDATE_REMINDED, false);
    }

    public void setUpdateAppReminded(boolean reminded) {
        preferences.edit().putBoolean(UPDATE_REMINDED, reminded).apply();
    }

    public String getSOSNumber() {
        return get(SOS_NUMBER, "");
    }

    public void addSOSNumber(String number) {
        put(SOS_NUMBER, number);
    }

    /**
     * Logout: the tokens go, the servers, fleet, phone and reminders stay.
     */
    public void clearSession() {
        preferences.edit().remove(ACCESS_TOKEN).remove(TOKEN_MAP).apply();
    }
}
