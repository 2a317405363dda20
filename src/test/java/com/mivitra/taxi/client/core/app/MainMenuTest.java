/*
 * Signs a passenger in against the replacement server through AppHost, then drives the navigation
 * drawer: it checks every label, opens the profile and the inbox by menu id, and exits. After the
 * exit it checks that the local user data is gone and relaunches from the splash to sign-in, where
 * the same number signs in again and reaches the main screen directly. A second socket client then
 * signs that number in with another device id, and the app must show the duplicated-account dialog
 * and return to sign-in. The helpers translate menu ids to list positions, relaunch from the
 * splash, and send socket actions that each wait for an acknowledgement.
 */
package com.mivitra.taxi.client.core.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.core.menu.MenuAdapter;
import com.mivitra.taxi.client.feature.inbox.InboxFragment;
import com.mivitra.taxi.client.feature.launch.SplashActivity;
import com.mivitra.taxi.client.feature.profile.ProfileFragment;
import com.mivitra.taxi.client.feature.signin.SignInActivity;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * The server is always asked about this passenger with "+1" in front of the number, which
     * matches the country code sent in the second phone's payload.
     */
    private static final String PHONE = "2025550110";

    @Test
    public void drawerOpensItsScreensAndExitSignsOut() throws Exception {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn(PHONE, "Grace", "Hopper");
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer opens without animation, and a condition that never holds makes settle run
        // its full second before the drawer's texts are read.
        host.settle(1000, () -> false);
        List<String> shown = AppHost.texts(main);
        // These are the nine labels the drawer must show. The ids given to openItem below (0, 6,
        // 8) are menu ids, not list positions.
        for (int label : new int[]{R.string.menu_profile, R.string.menu_card_manager, R.string.menu_my_book, R.string.menu_promo,
                R.string.menu_receipt, R.string.menu_refer_friends, R.string.menu_inbox, R.string.menu_about, R.string.exit}) {
            assertTrue(main.getString(label) + " in " + shown, shown.contains(main.getString(label)));
        }

        // Menu id 0 must bring ProfileFragment into the content frame showing the first and last
        // name given at sign-in. The assert that follows prints the screen if the wait ran out.
        openItem(host, main, 0);
        host.settle(5000, () -> content(main) instanceof ProfileFragment && AppHost.texts(main).contains("Grace Hopper"));
        assertTrue(AppHost.describe(main), AppHost.texts(main).contains("Grace Hopper"));
        // Menu id 6 opens the inbox, which loads its messages from the server, so it gets the
        // longer wait.
        openItem(host, main, 6);
        host.settle(8000, () -> content(main) instanceof InboxFragment && AppHost.texts(main).contains("Welcome to Demo Taxi"));
        assertTrue(AppHost.describe(main), AppHost.texts(main).contains("Welcome to Demo Taxi"));

        // Menu id 8 is exit: it must end on sign-in with no user data left in the local database.
        openItem(host, main, 8);
        host.waitFor(SignInActivity.class, 10000);
        assertFalse(DatabaseManager.getInstance(host.app).isHaveUserData());
        SignInActivity signIn = relaunch(host); // signed out: the server signs this device in no more

        // Back as a known passenger: straight to the main screen, no profile form.
        ((CheckBox) signIn.findViewById(R.id.cb_tou)).setChecked(true);
        // Send only works with the terms box checked. The code field shows only after the server
        // has answered, so the test waits for it before typing the code the server issued for this
        // number.
        host.click(signIn, R.id.btn_send);
        host.settle(10000, () -> signIn.findViewById(R.id.edtVerifyCode).isShown());
        ((android.widget.EditText) signIn.findViewById(R.id.edtVerifyCode)).setText(AppHost.server().signInCode("+1" + PHONE));
        // Reaching the main screen here, with no profile form, shows that the server still knows
        // this passenger.
        QUpMainActivity again = host.waitFor(QUpMainActivity.class, 15000);

        // Signed in on another phone: the server says so, the app goes back to sign-in and stays signed out.
        signInElsewhere("+1" + PHONE);
        // The duplicated-account text comes from the app's resources and is matched anywhere in
        // the dialog that is showing.
        String message = again.getString(R.string.duplicated_account);
        host.settle(5000, () -> AppHost.dialog() != null && AppHost.texts(AppHost.dialog()).contains(message));
        // Confirming the dialog is what takes the app back to sign-in.
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(SignInActivity.class, 5000);
        // This relaunch checks that the sign-out lasted: it fails unless the splash leads to
        // sign-in within 30 s.
        relaunch(host);
    }

    /**
     * Restarts the app, launches the splash, and returns the sign-in activity that waitFor finds
     * within 30 s.
     */
    private static SignInActivity relaunch(AppHost host) {
        host.restart();
        host.launch(SplashActivity.class);
        return host.waitFor(SignInActivity.class, 30000);
    }

    /** Another phone signs in with the number over its own socket, as the app does: code, verify, register. */
    private static void signInElsewhere(String phone) throws Exception {
        IO.Options options = new IO.Options();
        // Restricts the client to the WebSocket transport.
        options.transports = new String[]{WebSocket.NAME};
        Socket other = IO.socket(AppHost.server().url(), options).connect();
        try {
            // verifyCode gets a copy of this payload with the code added, so the number object
            // itself is left unchanged.
            JSONObject number = new JSONObject().put("fleetId", "demo").put("phone", phone).put("countryCode", "+1").put("countryISO", "US");
            ask(other, "sendVerifyCode", number);
            ask(other, "verifyCode", new JSONObject(number.toString()).put("code", AppHost.server().signInCode(phone)));
            // This register sends a deviceId that differs from the app's. In this test it is
            // followed by the app's duplicated-account dialog.
            ask(other, "register", new JSONObject().put("fleetId", "demo").put("phone", phone).put("deviceId", "another-phone")
                    .put("appVersion", "1.0"));
        } finally {
            // The socket is closed in finally, so a failed or timed-out ask still drops the second
            // connection.
            other.close();
        }
    }

    /**
     * Emits the action with an acknowledgement callback that completes the future with the first
     * reply argument. get throws TimeoutException after 20 s without a reply, which fails the
     * test. The reply's contents are not checked.
     */
    private static void ask(Socket socket, String action, JSONObject payload) throws Exception {
        CompletableFuture<Object> reply = new CompletableFuture<>();
        socket.emit(action, new Object[]{payload}, args -> reply.complete(args[0]));
        reply.get(20, TimeUnit.SECONDS);
    }

    /**
     * Turns a menu id into its adapter position and builds that row, so the click listener
     * receives a real view. The short settle then lets the resulting navigation begin.
     */
    private static void openItem(AppHost host, QUpMainActivity main, int id) {
        ListView list = main.findViewById(R.id.left_drawer);
        int position = ((MenuAdapter) list.getAdapter()).getPositionById(id);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.settle(300, () -> false);
    }

    /**
     * Returns the fragment now in the content frame, or null when the frame holds none.
     */
    private static Fragment content(QUpMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
