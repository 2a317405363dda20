package unnamed;

/**
 * Reply to a passenger's destination change: the return code only.
 */
public class DestinationResponse extends BaseResponse {
}
