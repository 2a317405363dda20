// Stand-in for the Tencent Halley network SDK's result base type that HttpRequester.doRequest
// returns.
package unnamed;

public class BaseResult {
}
