package unnamed;

/**
 * Status reply holding optional data or an action code; unset fields stay null or 0.
 */
public class ServerMessage {
    public String status;
    public String data;
    public int action;

    public ServerMessage(String _status, String _data) {
        status = _status;
        data = _data;
    }

    public ServerMessage(String _status) {
        status = _status;
    }

    public ServerMessage(String _status, int _action) {
        status = _status;
        action = _action;
    }
}
