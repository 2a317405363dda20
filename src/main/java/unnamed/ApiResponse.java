package unnamed;

import java.io.Serializable;

/**
 * Base of the maps web-API replies: the status the API reported ("OK" on success). Serializable,
 * since a search result travels in an Intent.
 */
public class ApiResponse implements Serializable {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
