/*
 * Carries a return code plus a User payload read from "response".
 */
package unnamed;

public class EditProfileResponse extends BaseResponse {
    private User response;

    public User getResponse() {
        return response;
    }
}
