/*
 * Returns the al_applink_data bundle extra from an Intent, or null.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

public final class AppLinkUtils {
    public static Bundle getAppLinkData(Intent intent) {
        return intent.getBundleExtra("al_applink_data");
    }
}
