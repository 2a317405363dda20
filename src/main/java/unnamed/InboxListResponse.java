/*
 * Carries a return code plus a list of Inbox items from "response".
 */
package unnamed;

import java.util.List;

public class InboxListResponse extends BaseResponse {
    private List<Inbox> response;

    public List<Inbox> getResponse() {
        return response;
    }
}
