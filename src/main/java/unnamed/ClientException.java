/*
 * Checked exception that carries only a message string.
 */
package unnamed;

public class ClientException extends Exception {
    public ClientException(String message){
        super(message);
    }
}
