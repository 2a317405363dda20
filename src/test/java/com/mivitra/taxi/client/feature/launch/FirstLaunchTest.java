/*
 * Starts the app from its splash and follows where it leads. A first launch goes through the intro
 * pager to the fleet code screen, which refuses three codes by toast, accepts "demo" and stores it
 * in the device settings. The server's refusals at register (the maintenance flag, an operator
 * notice, an inactive fleet) are each shown after a restart. The server flags are reset in finally
 * blocks. An unreachable server address leads to a try-again dialog, which reaches the intro once
 * the address points back at the live server.
 */
package com.mivitra.taxi.client.feature.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.feature.intro.IntroActivity;
import com.mivitra.taxi.client.feature.signin.FleetCodeActivity;
import com.mivitra.taxi.client.feature.signin.SignInActivity;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;
import unnamed.DeviceDbHelper;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    @Test
    public void firstLaunchWalksTheIntroAndTakesAKnownFleetCode() {
        AppHost host = new AppHost();
        host.launch(SplashActivity.class);
        // On this first launch the splash must lead to the intro within 30 s.
        IntroActivity intro = host.waitFor(IntroActivity.class, 30000);
        ViewPager pager = intro.findViewById(R.id.pagerIntro);
        View back = intro.findViewById(R.id.btnBackIntro);
        // The back button is hidden on the first page, shown on the second, and hidden again after
        // going back.
        assertEquals(View.GONE, back.getVisibility());
        host.click(intro, R.id.btnNextIntro);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, back.getVisibility());
        host.click(intro, R.id.btnBackIntro);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, back.getVisibility());
        host.click(intro, R.id.btnSkipIntro);

        FleetCodeActivity fleet = host.waitFor(FleetCodeActivity.class, 5000);
        EditText code = fleet.findViewById(R.id.edtFleetCode);
        // Each pair is a code to enter and the toast it must produce: an empty field, an unknown
        // code, and a code the server reports as inactive.
        String[][] refused = {{"", fleet.getString(R.string.input_fleet_code_error)},
                {"nosuch", fleet.getString(R.string.error_input_fleet_code_invalid)},
                {"closed", fleet.getString(R.string.fleet_inactive)}};
        for (String[] c : refused) {
            code.setText(c[0]);
            host.click(fleet, R.id.btnContinueFleet);
            // The check reads the latest toast Robolectric recorded and requires the screen to
            // stay on the fleet code activity.
            host.settle(5000, () -> c[1].equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertTrue(host.current() instanceof FleetCodeActivity);
        }
        code.setText("demo");
        host.click(fleet, R.id.btnContinueFleet);
        host.waitFor(SignInActivity.class, 10000);
        // The accepted code must be stored as the device's fleet id.
        assertEquals("demo", DeviceDbHelper.getInstance(host.app).getFleetId());
    }

    /** The server's register turns the start away: under maintenance, with the operator's notice, for an inactive fleet. */
    @Test
    public void theSplashTellsWhyTheServerTurnsItAway() {
        AppHost host = new AppHost();
        ReplacementServer server = AppHost.server();
        String maintenance = host.app.getString(R.string.server_maintenance);
        // The flag is cleared in finally, so the launches that follow see a normal server even if
        // this wait fails.
        server.maintenance = true;
        try {
            launchUntil(host, () -> AppHost.dialog() != null && AppHost.texts(AppHost.dialog()).contains(maintenance));
        } finally {
            server.maintenance = false;
        }
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming the maintenance dialog must leave no activity showing, or only one that is
        // finishing.
        assertTrue(host.current() == null || host.current().isFinishing());
        // The operator's notice text must appear word for word in the dialog.
        server.notice = "Closed for the holiday";
        try {
            launchUntil(host, () -> AppHost.dialog() != null && AppHost.texts(AppHost.dialog()).contains("Closed for the holiday"));
        } finally {
            server.notice = null;
        }
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        // With nothing refused, the restart reaches the intro again, so the fleet code is entered
        // once more.
        launchUntil(host, () -> host.current() instanceof IntroActivity);
        host.click(host.current(), R.id.btnSkipIntro);
        FleetCodeActivity fleet = host.waitFor(FleetCodeActivity.class, 5000);
        ((EditText) fleet.findViewById(R.id.edtFleetCode)).setText("demo");
        host.click(fleet, R.id.btnContinueFleet);
        host.waitFor(SignInActivity.class, 10000);
        String inactive = host.app.getString(R.string.error_fleet_inactive);
        // With the fleet marked inactive, the splash must show the inactive-fleet toast and stay
        // where it is. The fleet is reactivated in finally.
        server.fleetActive("demo", false);
        try {
            launchUntil(host, () -> inactive.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.fleetActive("demo", true);
        }
        assertTrue(host.current() instanceof SplashActivity);
    }

    /**
     * Restarts the app, launches the splash, and allows up to 30 s for the condition. A failure
     * message describes the screen that is showing.
     */
    private static void launchUntil(AppHost host, java.util.function.BooleanSupplier shown) {
        host.restart();
        host.launch(SplashActivity.class);
        assertTrue(AppHost.describe(host.current()), host.settle(30000, shown));
    }

    @Test
    public void serverDownOffersToTryAgain() throws Exception {
        AppHost host = new AppHost();
        DeviceDbHelper settings = DeviceDbHelper.getInstance(host.app);
        // Port 0 yields a free port. Closing the socket when the try ends leaves nothing listening
        // there, so the register cannot connect.
        try (ServerSocket free = new ServerSocket(0)) {
            settings.setServer("http://127.0.0.1:" + free.getLocalPort());
        }
        SplashActivity splash = host.launch(SplashActivity.class);
        String message = splash.getString(R.string.error_connection);
        // The register waits 20 s for a reply: the device's clock runs a second a step.
        host.settle(20000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return AppHost.dialog() != null && AppHost.texts(AppHost.dialog()).contains(message);
        });
        // settle's result is not used above, so the dialog is checked again here and fails with a
        // description of the screen.
        assertTrue(AppHost.describe(splash), AppHost.dialog() != null && AppHost.texts(AppHost.dialog()).contains(message));
        assertTrue(AppHost.texts(AppHost.dialog()).contains(splash.getString(R.string.try_again)));

        // The settings point back at the live server before try again is pressed, so the retry
        // succeeds and goes on to the intro.
        settings.setServer(AppHost.server().url());
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(IntroActivity.class, 10000);
    }
}
