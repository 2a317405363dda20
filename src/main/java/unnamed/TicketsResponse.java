/*
 * One page of receipts, kept in the field response on top of BaseResponse.
 */
package unnamed;

import java.util.List;

/**
 * One page of receipts.
 */
public class TicketsResponse extends BaseResponse {
    private List<Receipt> response;

    public List<Receipt> getResponse() {
        return response;
    }
}
