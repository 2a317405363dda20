/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package unnamed;

public class DispatchException extends Exception {
    public DispatchException(String message) {
        super(message);
    }
}
