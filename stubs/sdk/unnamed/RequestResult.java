// Stand-in for the Tencent Halley network SDK's HTTP result, with the fields HttpRequester fills.
package unnamed;

import org.apache.http.HttpResponse;

class RequestResult extends BaseResult {
    int code;
    int connectTime;
    int readTime;
    int totalTime;
    HttpResponse response;
    byte[] body;
}
