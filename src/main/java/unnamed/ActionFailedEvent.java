package unnamed;

/**
 * Posted by QUpImplement when a socket request fails. It extends NetworkErrorEvent (and so
 * RequestErrorEvent), so Otto also delivers it to the subscribers of those two types.
 */
public class ActionFailedEvent extends NetworkErrorEvent {

    public ActionFailedEvent(String action) {
        super(action);
    }
}
