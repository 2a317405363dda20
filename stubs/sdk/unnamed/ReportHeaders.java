// Stand-in for the crash-report SDK's default report headers, as JavaCrashReport reads them:
// none.
package unnamed;

import java.util.Collections;
import java.util.Map;

final class ReportHeaders {
    static final Map<String, String> DEFAULT_HEADERS = Collections.emptyMap();

    private ReportHeaders() {
    }
}
