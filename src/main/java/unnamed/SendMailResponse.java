package unnamed;

/**
 * Reply to the send-receipt-by-mail request: the return code only.
 */
public class SendMailResponse extends BaseResponse {
}
