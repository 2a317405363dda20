/*
 * Carries a Quote payload from the "response" key, which getETA returns.
 */
package unnamed;

public class EtaResponse extends BaseResponse {
    private Quote response;

    public Quote getETA() {
        return response;
    }

}
