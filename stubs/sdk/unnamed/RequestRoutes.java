// Stand-in for the Tencent Halley network SDK's route list for a request: one direct route per
// given port to the request's own host, no alternate addresses.
package unnamed;

import java.util.ArrayList;
import java.util.List;

class RequestRoutes {
    final List<HostAddress> routes = new ArrayList<>();
    final String routeId;
    final String routeIdentity;

    RequestRoutes(RequestConfig config) {
        for (int port : config.ports) {
            routes.add(new HostAddress(config.host, port));
        }
        routeId = config.host;
        routeIdentity = "direct";
    }
}
