package unnamed;

/**
 * The fleet's text for sharing the app with a friend.
 */
public class ContentShareResponse extends BaseResponse {
    private String content;

    public String getContent() {
        return content;
    }
}
