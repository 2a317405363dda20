package unnamed;

import java.io.Serializable;

/**
 * One ad of the banner strip, as the server sends it: the image path (relative to the image host),
 * the tap action ("Link to website", "Make a call" or "Send an email") and that action's text.
 */
public class Banner implements Serializable {
    private String url;
    private String action;
    private String txtAction;

    public String getUrl() {
        return url;
    }

    public String getAction() {
        return action;
    }

    public String getTxtAction() {
        return txtAction;
    }
}
