// Stand-in for Google Play services location: com.google.android.gms.location.LocationSettingsResponse (success
// of a settings check; the code reads nothing from it).
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
