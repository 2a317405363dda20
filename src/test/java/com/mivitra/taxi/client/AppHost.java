package com.mivitra.taxi.client;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.CheckBox;
import android.widget.EditText;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.service.QUPService;
import com.mivitra.taxi.client.feature.intro.IntroActivity;
import com.mivitra.taxi.client.feature.launch.SplashActivity;
import com.mivitra.taxi.client.feature.profile.ProfileEditActivity;
import com.mivitra.taxi.client.feature.signin.FleetCodeActivity;
import com.mivitra.taxi.client.feature.signin.SignInActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.ReplacementServer;
import unnamed.DatabaseManager;
import unnamed.DeviceDbHelper;
import unnamed.ReportDatabase;

/**
 * Plays the device for the tests and the start command: starts the replacement server once per JVM, points
 * the app's settings at it, grants the location permission, creates QUPService when the app binds or starts
 * it, and launches each activity the app starts (delivering results back), as Android would.
 */
public class AppHost {
    private static ReplacementServer server;
    /** The previous test's host: its service still holds a socket whose threads would reach this test. */
    private static AppHost previous;

    public final Application app = RuntimeEnvironment.getApplication();
    public final QUPService service;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    /** The intents the app started for other apps (chooser, dialer, browser), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    public static synchronized ReplacementServer server() {
        if (server == null) {
            server = new ReplacementServer();
            try {
                server.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public AppHost() {
        if (previous != null) {
            try {
                previous.service.onDestroy();
            } catch (RuntimeException ignored) {
            }
        }
        previous = this;
        resetStatic(DatabaseManager.class, "instance");
        resetStatic(ReportDatabase.class, "instance");
        String url = server().url();
        DeviceDbHelper settings = DeviceDbHelper.getInstance(app);
        settings.setServer(url);
        settings.setServerLocation(url);
        settings.setImageUrl(url + "/");
        settings.setGoogleMapsHost(url);
        settings.setGoogleMapsHostChina(url);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device: unbinding reports no disconnect
        service = Robolectric.buildService(QUPService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QUPService.class), service.onBind(new Intent()));
    }

    /** A late thread of the previous test may have made the database again with that test's context. */
    private void dropStaleDatabase() {
        try {
            Object db = field(DatabaseManager.class, "instance").get(null);
            Object helper = db == null ? null : field(DatabaseManager.class, "helper").get(db);
            if (helper != null && ((android.content.Context) field(android.database.sqlite.SQLiteOpenHelper.class, "mContext").get(helper)).getApplicationContext() != app) {
                resetStatic(DatabaseManager.class, "instance");
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void resetStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches an activity as the launcher would. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        dropStaleDatabase();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        stack.push(controller);
        return controller.get();
    }

    public <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    /**
     * A new passenger's whole start, as a person runs it: the launcher opens the splash, the intro is
     * skipped, the fleet code "demo" entered, the phone signed in with the code the server sent, and the
     * first profile saved with the given names (and an email made of the first). The phone is a national US number. Returns the main screen.
     */
    public QUpMainActivity signIn(String phone, String firstName, String lastName) {
        launch(SplashActivity.class);
        click(waitFor(IntroActivity.class, 30000), R.id.btnSkipIntro);
        FleetCodeActivity fleet = waitFor(FleetCodeActivity.class, 30000);
        ((EditText) fleet.findViewById(R.id.edtFleetCode)).setText("demo");
        click(fleet, R.id.btnContinueFleet);
        SignInActivity signIn = waitFor(SignInActivity.class, 30000);
        ((CheckBox) signIn.findViewById(R.id.cb_tou)).setChecked(true);
        ((EditText) signIn.findViewById(R.id.phone)).setText(phone);
        click(signIn, R.id.btn_send);
        EditText code = signIn.findViewById(R.id.edtVerifyCode);
        settle(30000, () -> code.getVisibility() == View.VISIBLE);
        code.setText(server().signInCode("+1" + phone));
        ProfileEditActivity profile = waitFor(ProfileEditActivity.class, 30000);
        ((EditText) profile.findViewById(R.id.tvFirstName)).setText(firstName);
        ((EditText) profile.findViewById(R.id.tvLastName)).setText(lastName);
        ((EditText) profile.findViewById(R.id.tvEmailProfile)).setText(firstName.toLowerCase() + "@example.com");
        click(profile, R.id.btn_save);
        return waitFor(QUpMainActivity.class, 30000);
    }

    /** Taps a view of the activity, then lets the device run briefly. */
    public void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " in " + describe(activity));
        view.performClick();
        settle(100, () -> false);
    }

    /**
     * Ends every screen and forgets the last one, as when the system ends the app's process; the stored data,
     * the settings and the service stay. The next launch is a cold start.
     */
    public void restart() {
        for (ActivityController<? extends Activity> c : stack) {
            if (!stopped.remove(c)) c.pause().stop();
            c.destroy();
        }
        stack.clear();
        forResult.clear();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        try {
            Object tracker = field(com.mivitra.taxi.client.core.app.PsgApplication.class, "lifecycleTracker").get(app);
            field(tracker.getClass(), "current").set(tracker, null);
            field(tracker.getClass(), "foreground").set(tracker, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The dialog shown last while it still shows, else null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog in front. */
    public void clickDialog(int which) {
        Dialog dialog = dialog();
        if (dialog == null) throw new AssertionError("no dialog on " + describe(current()));
        View button = dialog instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        settle(100, () -> false);
    }

    /** Answers a start the app made for another app (camera, gallery) with that app's result. */
    public void answer(Intent outsideIntent, int resultCode, Intent data) {
        for (ShadowActivity.IntentForResult request : new ArrayList<>(forResult)) {
            if (!request.intent.filterEquals(outsideIntent)) continue;
            forResult.remove(request);
            shadowOf(current()).receiveResult(request.intent, resultCode, data);
            settle(100, () -> false);
            return;
        }
        throw new AssertionError("nothing waits for a result of " + outsideIntent);
    }

    /** The activity in front, or null. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the device for up to ms milliseconds of real time, or until the condition holds. */
    public boolean settle(long ms, BooleanSupplier until) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            step();
            if (until.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the device until an activity of the type is in front. */
    public <T extends Activity> T waitFor(Class<T> type, long ms) {
        settle(ms, () -> type.isInstance(current()));
        if (!type.isInstance(current())) {
            throw new AssertionError("expected " + type.getSimpleName() + " in front, got " + describe(current()));
        }
        return type.cast(current());
    }

    private void step() {
        dropStaleDatabase();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (QUPService.class.getName().equals(started.getComponent().getClassName())) {
                service.onStartCommand(started, 0, 1);
            }
        }
        // Robolectric logs every start in both lists (newest first): the for-result one only says which wait for a result.
        Activity front = current();
        ShadowActivity.IntentForResult result;
        while (front != null && (result = shadowOf(front).getNextStartedActivityForResult()) != null) {
            if (result.requestCode >= 0) forResult.add(result);
        }
        Deque<Intent> starts = new ArrayDeque<>();
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            starts.push(started);
        }
        for (Intent intent : starts) {
            open(intent);
        }
        dropFinished();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        if (intent.getComponent() == null) { // a chooser, dialer or browser: outside the app
            outside.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> previous = stack.peek();
            if (previous != null && !stopped.contains(previous)) {
                previous.pause().stop();
                stopped.add(previous);
            }
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void dropFinished() {
        boolean dropped = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (!c.get().isFinishing()) continue;
            stack.remove(c);
            if (!stopped.remove(c)) c.pause().stop();
            c.destroy();
            deliverResult(c.get());
            dropped = true;
        }
        ActivityController<? extends Activity> front = stack.peek();
        if (dropped && front != null && stopped.remove(front)) front.restart().resume();
    }

    private void deliverResult(Activity finished) {
        for (ShadowActivity.IntentForResult request : new ArrayList<>(forResult)) {
            if (request.intent.getComponent() == null || !request.intent.getComponent().getClassName().equals(finished.getClass().getName())) continue;
            forResult.remove(request);
            for (ActivityController<? extends Activity> c : stack) {
                shadowOf(c.get()).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                return;
            }
        }
    }

    /** What the screen shows: the activity, its title and its visible texts. */
    public static String describe(Activity activity) {
        if (activity == null) return "(no activity)";
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        out.append(" \"").append(activity.getTitle()).append('"');
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (String text : texts) out.append("\n  ").append(text);
        return out.toString();
    }

    public static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
