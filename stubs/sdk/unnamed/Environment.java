// Stand-in for the Tencent Halley network SDK's network environment, as HttpRequester reads it:
// a normal (not weak, special or mobile) network, no X-Online-Host, errors classified.
package unnamed;

import org.apache.http.client.HttpClient;

final class Environment {
    static boolean useOnlineHost = false;

    private Environment() {
    }

    static void setHttpClient(HttpClient client) {
    }

    static boolean isWeakNetwork() {
        return false;
    }

    static boolean isSpecialNetwork() {
        return false;
    }

    static boolean isMobileNetwork() {
        return false;
    }

    static boolean isErrorClassifiable() {
        return true;
    }
}
