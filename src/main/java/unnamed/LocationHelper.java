package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * Where the device is, as far as the app knows: the last fix (from QUPService's LocationTracker,
 * or else the newest one the platform kept) and whether the map found it inside China, which
 * switches the map and search providers.
 */
public class LocationHelper {
    private static LocationHelper instance;

    private final Context context;
    private volatile Location lastLocation;
    private volatile boolean inChina;

    private LocationHelper(Context context) {
        this.context = context;
    }

    public static synchronized LocationHelper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new LocationHelper(app);
        }
        return instance;
    }

    public boolean isInChina() {
        return inChina;
    }

    public void setIsInChina(boolean inChina) {
        this.inChina = inChina;
    }

    public void setLastKnowLocation(Location location) {
        if (location != null) {
            lastLocation = location;
        }
    }

    /**
     * The last fix, or null when there is none or no location permission.
     */
    public Location getLastKnowLocation() {
        if (lastLocation != null) {
            return lastLocation;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
