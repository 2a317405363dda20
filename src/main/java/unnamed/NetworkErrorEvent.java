package unnamed;

/**
 * A request could not reach the server or got no usable answer; carries the action name.
 */
public class NetworkErrorEvent extends RequestErrorEvent {

    public NetworkErrorEvent(String action) {
        super(action);
    }
}
