/*
 * Carries only the inherited return code and no other data.
 */
package unnamed;

public class EditProfileAddressResponse extends BaseResponse {
}
