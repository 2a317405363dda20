package unnamed;

/**
 * Reply to a passenger's extra-destination change: the return code only.
 */
public class ExtraDestinationResponse extends BaseResponse {
}
