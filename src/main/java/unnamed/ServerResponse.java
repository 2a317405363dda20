package unnamed;

/**
 * Reply of "register" (read with Gson), posted on the bus by QUPService; SplashActivity routes on
 * its return code: 1 signed in, 7 update required, 6 maintenance, 0 server unavailable, -1 no
 * answer (set by the service), 14 use the servers in info.dispatch/info.map, 12 fleet inactive,
 * 10 show msg; any other code (2: no passenger stored on this device) leads to fleet code or
 * sign-in. With code 1 it carries the passenger, the fleet settings, the setting counters and the
 * tokens, which the service stores before posting.
 */
public class ServerResponse extends BaseResponse {
    private String currentRev;
    private String msg;
    private User info;
    private AppConfig fleetInfo;
    private ConfigSnapshot setting;
    private String token;
    private String tokenMap;

    public ServerResponse() {
    }

    public ServerResponse(int returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * The newest app version the server knows.
     */
    public String getCurrentRev() {
        return currentRev;
    }

    public String getMsg() {
        return msg;
    }

    public User getInfo() {
        return info;
    }

    public AppConfig getFleetInfo() {
        return fleetInfo;
    }

    public ConfigSnapshot getSetting() {
        return setting;
    }

    public String getToken() {
        return token;
    }

    public String getTokenMap() {
        return tokenMap;
    }
}
