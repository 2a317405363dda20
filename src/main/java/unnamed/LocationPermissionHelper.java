/*
 * Static helpers that get an activity ready to use location: checking Google Play Services,
 * checking the device location settings, and requesting a runtime permission with an optional
 * rationale dialog. Outcomes that need the user go through dialogs or through the activity's own
 * onActivityResult and onRequestPermissionsResult under the caller's request code, while a
 * satisfied check calls the optional SuccessListener. Both dialog fragments keep their inputs in
 * argument bundles so they survive recreation, and the isPermissionGranted overloads read the
 * permission results that come back.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.mivitra.carresagroup.R;

/**
 * A utility class for {@link Activity activities} that are dealing with permissions and location settings..
 *
 */
public abstract class LocationPermissionHelper {

    /**
     * Checks Google Play Services and the location settings. A resolvable Play Services error shows
     * an error {@link Dialog}; otherwise the listener is called once the location settings are satisfied.
     *
     * @param activity The {@link Activity} requesting the check.
     * @param requestCode The request code for the activity.
     * @param successListener Called on success, may be {@code null}.
     */
    public static void checkLocationSettings(Activity activity, final int requestCode, final SuccessListener successListener) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        // A non-SUCCESS status splits two ways: a user-resolvable error shows the error dialog,
        // and an unresolvable one still calls the listener, so the caller carries on without the
        // settings check.
        if(result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                DialogFragment errorFragment = ErrorDialogFragment.newInstance(requestCode, result);
                // The cast requires the activity to be a FragmentActivity; a plain Activity throws
                // ClassCastException here.
                errorFragment.show(
                        ((FragmentActivity)activity).getSupportFragmentManager(),
                        "errorDialog");
            } else if (successListener != null) {
                successListener.onSuccess();
            }

        } else {

            // This request only describes what the settings must allow: high accuracy, a 700 ms
            // interval, a 500 ms fastest interval and a 3 m smallest displacement. No location
            // updates are started here.
            LocationRequest mRequest = LocationRequest.create()
                    .setFastestInterval(500)
                    .setInterval(700)
                    .setSmallestDisplacement(3)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mRequest);

            SettingsClient client = LocationServices.getSettingsClient(activity);
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
            // The complete listener also fires on failure, so it checks isSuccessful; the listener
            // is called only when the settings already satisfy the request.
            task.addOnCompleteListener(task1 -> {
                if (task1.isSuccessful() && successListener != null)
                    successListener.onSuccess();
            });

            task.addOnFailureListener(e -> {
                // A resolvable failure opens the system dialog for changing settings, and its
                // result arrives in the activity's onActivityResult under requestCode. Any other
                // failure ends quietly without calling the listener.
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(activity, requestCode);
                    } catch (IntentSender.SendIntentException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Checks whether Google Play Services are available.
     *
     * @param context The {@link Context} requesting the check.
     * @return whether Play Services are available or not
     */
    public static boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        return status == ConnectionResult.SUCCESS;
    }

    /**
     * Requests the permission, showing the rationale dialog first when the system asks for one.
     */
    public static void requestPermission(FragmentActivity activity, int requestCode, String permission, boolean shouldFinish) {
        // True when the user has denied the permission before without choosing not to be asked
        // again. In that case the rationale dialog is shown first, and its OK button makes the
        // actual request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            RationaleDialogFragment.newInstance(requestCode, permission, shouldFinish).show(activity.getSupportFragmentManager(), "dialog");
        } else {
            // The outcome arrives in the activity's onRequestPermissionsResult under requestCode.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Include a request rationale fragment.
     */
    public static class RationaleDialogFragment extends DialogFragment {

        /**
         * When true at dismissal the host activity is finished; the OK button clears it, so only
         * declining ends the activity.
         */
        private boolean shouldFinish = false;

        public static RationaleDialogFragment newInstance(final int requestCode, String permission, boolean shouldFinish) {
            final Bundle args = new Bundle();
            // onCreateDialog reads these bundle keys back, so the names must stay in step.
            args.putInt("requestCode", requestCode);
            args.putString("permission", permission);
            args.putBoolean("finish", shouldFinish);
            final RationaleDialogFragment fragment = new RationaleDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            final int requestCode = args.getInt("requestCode");
            // Read again from the arguments each time the dialog is created, so a recreated
            // fragment gets the caller's value back.
            shouldFinish = args.getBoolean("finish");
            return new AlertDialog.Builder(getActivity(), R.style.AppCompat_AlertDialog)
                    .setMessage(R.string.requesting_location_access_rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // Asks for the permission that was passed to requestPermission.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{args.getString("permission")}, requestCode);
                        // Cleared so that the dismissal following OK does not finish the activity.
                        shouldFinish = false;
                    })
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {})
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            Activity activity = getActivity();
            // Reached on any dismissal; after Cancel the flag still holds the caller's value, so a
            // true value closes the activity.
            if(shouldFinish && activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Include an error fragment.
     */
    public static class ErrorDialogFragment extends DialogFragment {

        public static ErrorDialogFragment newInstance(final int requestCode, final int errorCode) {
            final Bundle args = new Bundle();
            args.putInt("requestCode", requestCode);
            args.putInt("errorCode", errorCode);
            final ErrorDialogFragment fragment = new ErrorDialogFragment();
            // Both the fragment and its dialog are non-cancelable, so back presses and outside
            // taps cannot close it.
            fragment.setCancelable(false);
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            final int requestCode = args.getInt("requestCode");
            final int errorCode = args.getInt("errorCode");
            // The dialog's resolution is started with requestCode, so its result reaches the
            // activity's onActivityResult under that code.
            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), errorCode,
                    requestCode);
            errorDialog.setCancelable(false);
            return errorDialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }
    }

    public static boolean isPermissionGranted(String[] permissions, int[] grantResults, String permission) {
        // The first index whose name equals permission decides, and a permission missing from the
        // result gives false. For permissions {A, B} with results {GRANTED, DENIED}, checking B
        // returns false.
        for(int i = 0; i < permissions.length; ++i) {
            if(permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }

        return false;
    }

    public static boolean isPermissionGranted(String[] permissions, int[] grantResults, String[] permissionsCheck) {
        int count = 0;
        // Names are compared only at the same index, and permissionsCheck is read at every index
        // of permissions, so it must be at least that long. With permissions {A, B} both granted,
        // checking {A, B} counts 2 and returns true, while checking {B, A} counts 0 and returns
        // false.
        for(int i = 0; i < permissions.length; ++i) {
            String permission = permissionsCheck[i];
            if(permission.equals(permissions[i])) {
                count += grantResults[i] == PackageManager.PERMISSION_GRANTED ? 1 : 0;
            }
        }

        return count == permissionsCheck.length;
    }

    /**
     * Called from checkLocationSettings when the settings check passes, or when Play Services is
     * unavailable and cannot be resolved by the user.
     */
    public interface SuccessListener {
        void onSuccess();
    }
}
