// Stand-in for Google Play services base: com.google.android.gms.common.api.ResolvableApiException. Its
// resolution opens the system location-source settings for a result, as the real settings dialog would ask
// the user to switch location on.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

public class ResolvableApiException extends Exception {
    private final Status status;

    public ResolvableApiException(Status status) {
        super(status.getStatusCode() + ": resolution required");
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
