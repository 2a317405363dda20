/*
 * Holds one token string, set in the constructor and read through a getter.
 */
package unnamed;

public class AuthToken {
    private String token;

    public String getToken() {
        return token;
    }

    public AuthToken(String token) {
        this.token = token;
    }
}
