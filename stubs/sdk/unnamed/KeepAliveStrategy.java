// Stand-in for the Tencent Halley network SDK's keep-alive strategy: keeps idle connections
// for 30 s.
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

class KeepAliveStrategy implements ConnectionKeepAliveStrategy {
    @Override
    public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
        return 30 * 1000L;
    }
}
