/*
 * Plain holder for a server status with optional data text or action code.
 */
package unnamed;

public class ServerMessage {
    public String status;
    public String data;
    /**
     * Stays 0 unless the status-and-action constructor is used.
     */
    public int action;

    public ServerMessage(String status, String data) {
        this.status = status;
        this.data = data;
    }

    public ServerMessage(String status) {
        this.status = status;
    }

    public ServerMessage(String status, int action) {
        this.status = status;
        this.action = action;
    }
}
