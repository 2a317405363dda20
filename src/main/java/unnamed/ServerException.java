/*
 * Checked exception that carries only a message string.
 */
package unnamed;

public class ServerException extends Exception {
    public ServerException(String message){
        super(message);
    }
}
