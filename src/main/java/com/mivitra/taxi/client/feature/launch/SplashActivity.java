/*
 * Shows the launch screen and decides where the app goes next. In onCreate it finishes itself when
 * the lifecycle tracker reports another activity that is neither a splash nor UpdateActivity. Once
 * fine location permission is granted and location settings pass, a 3000 ms timer starts
 * QUPService. ServerResponse events delivered to onSignInResponse then choose, by return code, the
 * next screen, a message or a retry. The timer is cancelled on pause and restarted on resume or
 * after the settings result, with at most one pending.
 */
package com.mivitra.taxi.client.feature.launch;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.service.QUPService;
import com.mivitra.taxi.client.feature.intro.IntroActivity;
import com.mivitra.taxi.client.feature.profile.ProfileEditActivity;
import com.mivitra.taxi.client.feature.receipt.PaymentCompletedActivity;
import com.mivitra.taxi.client.feature.signin.FleetCodeActivity;
import com.mivitra.taxi.client.feature.signin.SignInActivity;
import com.mivitra.taxi.client.feature.update.UpdateActivity;
import com.squareup.otto.Subscribe;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.CurrencyUtils;
import unnamed.DatabaseManager;
import unnamed.DeviceDbHelper;
import unnamed.DialogUtils;
import unnamed.JsonRequests;
import unnamed.LocationPermissionHelper;
import unnamed.ProfileModel;
import unnamed.Request;
import unnamed.ServerResponse;
import unnamed.User;

public class SplashActivity extends BaseActivity {
    /**
     * Pending launch timer: null until the first startDelayedLaunch call, then disposed on pause
     * or replaced by a newer timer.
     */
    private Disposable timerSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = lifecycleTracker.getContext();
        if (context != null) {
            // UpdateActivity's "later" starts the splash again on purpose: that is no relaunch.
            if (!(context instanceof SplashActivity) && !(context instanceof UpdateActivity)) {
                // Precondition: any tracked context other than these two must be a BaseActivity,
                // or this cast throws ClassCastException.
                final BaseActivity activity = (BaseActivity) context;

                // Only a tracked activity in state 5 is restarted with its own intent; in any
                // other state the splash simply finishes.
                if (activity.getState() == 5) {
                    startActivity(activity.getIntent());
                }
                // Finishing inside onCreate skips onResume, so no launch timer is started.
                finish();
            }
        }
    }

    private void startDelayedLaunch(long delayMillis) {
        // Disposing the earlier timer keeps a single launch pending, since onResume and
        // onActivityResult can each start one around the settings check.
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
        // The timer emits once on RxJava's computation scheduler; errors are only printed.
        timerSubscription = Observable.timer(delayMillis, TimeUnit.MILLISECONDS).subscribe(tick -> startQUPService(), Throwable::printStackTrace);
    }

    private void startQUPService() {
        Intent intent = new Intent(this, QUPService.class);
        intent.putExtra("startByUser", true);
        startService(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without fine location permission nothing is scheduled here and the splash waits. The
        // settings check uses request code 1170, which onActivityResult handles.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationPermissionHelper.checkLocationSettings(this, 1170, () -> startDelayedLaunch(3000));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposing the timer cancels a launch that has not fired yet, so the service is not
        // started while the splash is paused.
        if (timerSubscription != null) {
            if (!timerSubscription.isDisposed()) {
                timerSubscription.dispose();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the 1170 location-settings request is handled; other request codes are ignored.
        if (requestCode == 1170) {
            // Declining the location settings ends the app: the splash finishes, the service is
            // stopped and the process exits with status 0.
            if (resultCode == RESULT_CANCELED) {
                finish();
                stopService(new Intent(this, QUPService.class));
                System.runFinalization();
                System.exit(0);
            } else {
                // Any other result code schedules the launch 3000 ms later.
                startDelayedLaunch(3000);
            }
        }
    }

    /**
     * Branches 1, 7 and the default leave the splash at once; 0, 6 and 10 leave it after their
     * message; 12 and 14 keep it open, as does -1 unless the user cancels.
     */
    @Subscribe
    public void onSignInResponse(ServerResponse response) {
        switch (response.getReturnCode()) {
            case 1:
                // Code 1 offers the optional update when CurrencyUtils.isOlderVersion holds for
                // the response's current revision and the fixed version string, and no update
                // reminder is recorded yet.
                if (CurrencyUtils.isOlderVersion(response.getCurrentRev(), "4.6.2201")
                        && !DeviceDbHelper.getInstance(this).isUpdateAppReminded()) {
                    Intent intent = new Intent(this, UpdateActivity.class);
                    intent.putExtra("from", UpdateActivity.FROM_SPLASH_OPTIONAL);
                    startActivity(intent);
                } else {
                    User user = DatabaseManager.getInstance(this).getUser();
                    // A user whose profile was never edited goes to ProfileEditActivity. For
                    // example, fn "A", ln "B" and tips 15 produce the extras fullN "A B" and tip
                    // "15%".
                    if (!user.isEditedProfile()) {
                        String fn = user.getFirstName();
                        String ln = user.getLastName();
                        String email = user.getEmail();
                        String url = user.getAvatar();
                        int tip = user.getTips();
                        ProfileModel profileModel = user.getProfile();
                        Intent intent = new Intent(this, ProfileEditActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("from", "FROM_SIGNIN");
                        intent.putExtra("email", email);
                        intent.putExtra("ln", ln);
                        intent.putExtra("fn", fn);
                        intent.putExtra("profile_model", profileModel);
                        intent.putExtra("tip", tip + "%");
                        intent.putExtra("fullN", fn + " " + ln);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        // A stored receipt on top takes priority over the main screen.
                        if (DatabaseManager.getInstance(this).getReceiptOnTop() != null) {
                            startActivityClearTop(PaymentCompletedActivity.class);
                        } else {
                            startActivityClearTop(QUpMainActivity.class);
                        }
                    }
                }
                // Every code-1 outcome, including the update offer, finishes the splash.
                finish();
                break;
            case 7:
                // Code 7 opens UpdateActivity without the "from" extra that the code-1 update
                // offer sets.
                disconnectSocket();
                startActivityClearTop(UpdateActivity.class);
                finish();
                break;

            case 6:
                disconnectSocket();
                // The splash finishes only when the maintenance message is dismissed.
                DialogUtils.showMessage(this, R.string.server_maintenance, this::finish);
                break;
            case -1:
                // Cancel disconnects and finishes. Try again sends a fresh "register" request in
                // mode 1, built from the stored user, and keeps the splash open for the next
                // response.
                DialogUtils.showMessageConfirm(this, R.string.error_connection, R.string.cancel, R.string.try_again, () -> {
                    disconnectSocket();
                    finish();
                }, () -> {
                    JSONObject paramsAuth = JsonRequests.getJSONAuthorise(DatabaseManager.getInstance(this).getUser(), this);
                    Request request = new Request(paramsAuth, "register");
                    request.setMode(1);
                    callSocket(request);
                });
                break;

            case 0:
                disconnectSocket();
                DialogUtils.showMessage(this, R.string.server_unavailable, this::finish);
                break;

            case 14:
                // Code 14 stores the dispatch and map values from the response's user, then
                // repeats the register request without disconnecting.
                User user1 = response.getInfo();
                DeviceDbHelper.getInstance(this).addTestingInfo(user1.getDispatch(), user1.getMap());
                JSONObject paramsAuth = JsonRequests.getJSONAuthorise(DatabaseManager.getInstance(this).getUser(), this);
                Request request = new Request(paramsAuth, "register");
                request.setMode(1);
                callSocket(request);
                break;
            case 12:
                disconnectSocket();
                // Only a toast is shown; the splash stays open after the disconnect.
                DialogUtils.showToast(this, R.string.error_fleet_inactive, false);
                break;
            case 10:
                disconnectSocket();
                // Code 10 shows the text the server sent rather than a fixed string.
                DialogUtils.showMessage(this, response.getMsg(), this::finish);
                break;
            default:
                disconnectSocket();
                // The intro shows until it has been left once (it sets IS_SKIP), then routes on
                // like the branches below.
                Boolean isSkip = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("IS_SKIP", false);
                if (!isSkip) {
                    startActivityClearTop(IntroActivity.class);
                } else if (TextUtils.isEmpty(DeviceDbHelper.getInstance(this).getFleetId())) {
                    startActivityClearTop(FleetCodeActivity.class);
                } else {
                    startActivityClearTop(SignInActivity.class);
                }
                finish();
                break;
        }
    }

    /**
     * Sends a "disconnect" request with mode 3. Every branch except 1 and 14 calls it, and -1
     * calls it only when the user cancels.
     */
    private void disconnectSocket() {
        callSocket(new Request("disconnect", 3));
    }
}
