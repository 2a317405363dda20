package unnamed;

/**
 * A request that failed, named by its action; NetworkErrorEvent and ActionFailedEvent extend it, so
 * its subscribers get those too.
 */
public class RequestErrorEvent {
    private final String action;


    public RequestErrorEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
