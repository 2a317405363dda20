package unnamed;

/**
 * Angle helpers for turning map markers.
 */
public class GeoUtils {
    private static final float TWO_PI = (float) (2 * Math.PI);

    public static float degreesToRadians(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    public static float radiansToDegrees(float radians) {
        return (float) Math.toDegrees(radians);
    }

    /**
     * Brings an angle into [0, 2π).
     */
    public static float normalizeRadians(float radians) {
        float r = radians % TWO_PI;
        return r < 0 ? r + TWO_PI : r;
    }
}
