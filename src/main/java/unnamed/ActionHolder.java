/*
 * Wraps one int action value, set at construction and only readable afterwards.
 */
package unnamed;

public class ActionHolder {
    private int action;
    public ActionHolder(int action){
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
