/*
 * Holds vehicle details: a float ft, an edit-destination flag, a map icon and a masked phone
 * number.
 */
package unnamed;

import com.google.gson.JsonElement;

public class VehicleDetailResponse extends BaseResponse {
    private float ft;
    private boolean editDestination;
    private String iconOnMap;
    /**
     * Kept as a raw JsonElement, so any JSON shape is accepted.
     */
    private JsonElement maskedPhoneNumber;

    public float getFt() {
        return ft;
    }

    public String getIconOnMap() {
        return iconOnMap;
    }

    public JsonElement getMaskedPhoneNumber() {
        return maskedPhoneNumber;
    }

    public boolean isEditDestination() {
        return editDestination;
    }
}
