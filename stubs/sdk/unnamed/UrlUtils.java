// Stand-in for the Tencent Halley network SDK's URL helpers, as HttpRequester calls them: trim a
// URL, take its host, describe an error.
package unnamed;

import java.net.URL;

final class UrlUtils {
    private UrlUtils() {
    }

    static String normalize(String url) {
        return url == null ? null : url.trim();
    }

    static String getHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    static String getErrorDetail(Throwable t) {
        return String.valueOf(t);
    }
}
