package unnamed;

import java.io.Serializable;

/**
 * Asks the main screen to open a screen: 1 inbox (model Inbox), 2 my bookings (model Boolean),
 * 3 new booking, 4 receipts. Serializable so it can travel as the "event" extra of an intent.
 */
public class ActivityEvent implements Serializable {
    private int action;
    private Object model;

    public ActivityEvent(int action) {
        this.action = action;
    }

    public ActivityEvent(int action, Object model) {
        this.action = action;
        this.model = model;
    }

    public int getAction() {
        return action;
    }

    public Object getModel() {
        return model;
    }
}
