// Stand-in for the app-events SDK's event logger that the code calls unnamed.AnalyticsLogger. Logs nothing anywhere.
package unnamed;

import android.app.Application;
import android.content.Context;

public class AnalyticsLogger {
    private AnalyticsLogger() {
    }

    public static void activateApp(Application application) {
    }

    public static AnalyticsLogger newLogger(Context context) {
        return new AnalyticsLogger();
    }

    public void logEvent(String eventName) {
    }
}
