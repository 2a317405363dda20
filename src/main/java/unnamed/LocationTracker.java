package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the device position for QUPService through the platform LocationManager (every enabled
 * provider, at most every 5 s or 5 m) and keeps LocationHelper's last fix current. Callers that
 * ask before any fix is known are answered with the first one.
 */
public class LocationTracker {

    /**
     * Receives one position.
     */
    public interface LocationListener {
        void onLocation(Location location);
    }

    private final Context context;
    private final List<LocationListener> waiting = new ArrayList<>();
    private boolean started;

    private final android.location.LocationListener updates = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationTracker(Context context) {
        this.context = context;
    }

    /**
     * Starts the updates once the location permission is granted; calling it again does nothing.
     * Must run on the main thread.
     */
    public void start() {
        if (started || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            for (String provider : manager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                manager.requestLocationUpdates(provider, 5000, 5, updates, Looper.getMainLooper());
                started = true;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        Location known = LocationHelper.getInstance(context).getLastKnowLocation();
        if (known != null) {
            onFix(known);
        }
    }

    public void stop() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(updates);
        }
        started = false;
    }

    /**
     * Answers at once with the last fix, or with the next one when none is known yet.
     */
    public void getLastLocation(LocationListener listener) {
        Location known = LocationHelper.getInstance(context).getLastKnowLocation();
        if (known != null) {
            listener.onLocation(known);
            return;
        }
        waiting.add(listener);
        start();
    }

    private void onFix(Location location) {
        LocationHelper.getInstance(context).setLastKnowLocation(location);
        List<LocationListener> answered = new ArrayList<>(waiting);
        waiting.clear();
        for (LocationListener listener : answered) {
            listener.onLocation(location);
        }
    }
}
