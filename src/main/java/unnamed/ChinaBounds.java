package unnamed;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

/**
 * Tells whether a position lies in mainland China, where the Tencent map is used. The test runs
 * against a coarse outline of the mainland border (about 50 km accurate, with Hainan); Hong Kong,
 * Macau, Taiwan, Mongolia and Korea lie outside it.
 */
public class ChinaBounds {
    /**
     * Outline vertices as {longitude, latitude}, going round clockwise from the far west.
     */
    private static final double[][] OUTLINE = {
            {73.5, 39.5}, {80.0, 42.5}, {82.5, 45.2}, {85.5, 47.0}, {87.8, 49.2}, {90.8, 46.8},
            {95.5, 44.2}, {100.8, 42.6}, {105.0, 41.6}, {111.0, 43.5}, {116.5, 46.3},
            {117.8, 49.5}, {119.8, 53.3}, {122.5, 53.5}, {127.5, 49.7}, {131.0, 47.7},
            {134.7, 48.3}, {131.2, 44.9}, {131.0, 42.9}, {129.6, 42.4}, {128.0, 42.0},
            {124.4, 40.0}, {121.5, 38.8}, {122.5, 37.4}, {120.8, 36.0}, {121.9, 31.7},
            {122.0, 29.9}, {120.5, 27.0}, {119.6, 25.4}, {118.2, 24.4}, {116.5, 22.9},
            {114.3, 22.56}, {113.9, 22.5}, {113.5, 22.25}, {111.0, 21.3}, {110.2, 20.25},
            {111.1, 19.8}, {110.3, 18.1}, {108.6, 18.4}, {108.6, 20.0}, {108.0, 21.55},
            {106.7, 22.0}, {105.3, 23.3}, {103.0, 22.5}, {101.7, 21.2}, {99.5, 22.1},
            {98.7, 24.1}, {97.5, 23.9}, {98.7, 27.5}, {97.3, 28.2}, {95.3, 29.0}, {92.0, 27.8},
            {89.0, 27.3}, {86.0, 27.9}, {82.0, 30.2}, {79.0, 30.9}, {78.5, 32.5}, {79.5, 35.6},
            {77.8, 35.5}, {75.8, 36.8}, {74.5, 37.2},
    };

    public static boolean contains(Context context, LatLng position) {
        if (position == null) {
            return false;
        }
        double x = position.longitude;
        double y = position.latitude;
        boolean inside = false;
        // Ray casting: count the outline edges crossed by a ray going east from the point.
        for (int i = 0, j = OUTLINE.length - 1; i < OUTLINE.length; j = i++) {
            double xi = OUTLINE[i][0], yi = OUTLINE[i][1];
            double xj = OUTLINE[j][0], yj = OUTLINE[j][1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}
