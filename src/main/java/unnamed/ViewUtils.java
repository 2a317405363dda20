package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes for the vehicle seek bar.
 */
public class ViewUtils {

    /**
     * Side padding of the seek bar so that its stops sit under the centres of count equal columns
     * across the screen: half a column, and never less than 16 dp.
     */
    public static int paddingRadio(Context context, int count) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int min = (int) (16 * metrics.density);
        if (count < 2) {
            return min;
        }
        return Math.max(min, metrics.widthPixels / (count * 2));
    }
}
