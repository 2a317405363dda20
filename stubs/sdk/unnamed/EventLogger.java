// Stand-in for the answers SDK's event logger interface (Answers' EventLogger), as
// AppMeasurementLogger implements it.
package unnamed;

import android.os.Bundle;

interface EventLogger {
    void logEvent(String event, Bundle extras);

    void logEvent(String origin, String event, Bundle extras);
}
