package unnamed;

import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in passenger as the server sends it (read with Gson, field names are the JSON keys)
 * and as UserCardDao stores it. dispatch and map only come with return code 14: the addresses of
 * the dispatch and map servers this account must use.
 */
public class User implements Serializable {
    private String userId;
    private String fleetId;
    private String firstName;
    private String lastName;
    private String email;
    private String avatar;
    private String deviceToken;
    private int tips;
    private boolean editedProfile;
    private ProfileModel profile;
    private PhoneFormat phoneFormat;
    private JsonElement corporateUserInfo;
    private CorporateInfo corporateInfo;
    private List<CreditCard> credits;
    private String dispatch;
    private String map;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFleetId() {
        return fleetId;
    }

    public void setFleetId(String fleetId) {
        this.fleetId = fleetId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public boolean isEditedProfile() {
        return editedProfile;
    }

    public void setEditedProfile(boolean editedProfile) {
        this.editedProfile = editedProfile;
    }

    public ProfileModel getProfile() {
        return profile;
    }

    public void setProfile(ProfileModel profile) {
        this.profile = profile;
    }

    public PhoneFormat getPhoneFormat() {
        return phoneFormat;
    }

    public void setPhoneFormat(PhoneFormat phoneFormat) {
        this.phoneFormat = phoneFormat;
    }

    /**
     * The corporate account link ({"_id": ...}) or null.
     */
    public JsonElement getCorporateUserInfo() {
        return corporateUserInfo;
    }

    public CorporateInfo getCorporateInfo() {
        return corporateInfo;
    }

    /**
     * Never null; UserCardDao appends the fleet's cash, prepaid and direct-billing rows to it.
     */
    public List<CreditCard> getCredits() {
        if (credits == null) {
            credits = new ArrayList<>();
        }
        return credits;
    }

    public String getDispatch() {
        return dispatch;
    }

    public String getMap() {
        return map;
    }
}
