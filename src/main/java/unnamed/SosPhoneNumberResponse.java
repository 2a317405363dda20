package unnamed;

/**
 * Reply of "getSOSPhoneNumber": the number to call in an emergency.
 */
public class SosPhoneNumberResponse extends BaseResponse {
    private String sosPhoneNumber;

    public String getSOSPhoneNumber() {
        return sosPhoneNumber;
    }
}
