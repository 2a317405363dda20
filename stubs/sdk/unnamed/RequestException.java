// Stand-in for the Tencent Halley network SDK's request exception, as HttpRequester.createRequest
// throws it.
package unnamed;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
