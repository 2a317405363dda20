// Stand-in for the Tencent Halley network SDK's request interface, as HttpRequester takes and
// returns it (its own Request type, not unnamed.Request).
package unnamed;

public interface HalleyRequest {
    String getKey();
}
