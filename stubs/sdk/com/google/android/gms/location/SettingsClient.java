// Stand-in for Google Play services location: com.google.android.gms.location.SettingsClient. The check asks
// the device's LocationManager: a high-accuracy request needs the GPS provider on, any other request GPS or
// network. Satisfied settings give a successful task; otherwise the task fails with a ResolvableApiException
// (status 6, RESOLUTION_REQUIRED).
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean needsGps = false;
        for (LocationRequest r : request.getLocationRequests())
            needsGps |= r.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        if (needsGps ? gps : gps || network)
            return Tasks.forResult(new LocationSettingsResponse());
        return Tasks.forException(new ResolvableApiException(new Status(6)));
    }
}
