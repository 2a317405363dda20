package unnamed;

/**
 * Holds a single action string that cannot be changed.
 */
public class ActionHolder2 {
    private final String action;


    public ActionHolder2(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
