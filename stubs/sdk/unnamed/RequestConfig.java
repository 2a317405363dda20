// Stand-in for the Tencent Halley network SDK's request settings, with the fields and calls
// HttpRequester uses and plain defaults: 2 retries, 30 s budget, redirects followed, no fixed
// buffer, no report listener.
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class RequestConfig implements HalleyRequest {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    final String host;
    final int[] ports;
    final String key = String.valueOf(NEXT_KEY.incrementAndGet());
    final Map<String, String> headers = new HashMap<>();
    long startTime;
    boolean secure;
    String path;
    byte[] body;
    String sourceIp;
    String extra;
    int maxRetry = 2;
    int maxCostTime = 30000;
    boolean traceEnabled;
    boolean traceEnabledForRedirect = true;
    boolean useFixedBuffer;
    int bufferSize = 64 * 1024;

    RequestConfig(String host, int[] ports) {
        this.host = host;
        this.ports = ports;
    }

    @Override
    public String getKey() {
        return key;
    }

    void addHeader(String name, String value) {
        headers.put(name, value);
    }

    void report(ReportRecord record) {
    }
}
