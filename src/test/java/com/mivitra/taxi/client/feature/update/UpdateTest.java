/*
 * Drives the app through AppHost from SplashActivity and checks the update screen it reaches. Each
 * test changes a field of the server behind AppHost.server() and puts it back in a finally block,
 * so a failed step does not carry the change into other tests. The first test signs in, restarts
 * and raises rev so the update is optional, takes "later" into QUpMainActivity, then pushes a
 * serverMsg and follows its dialog to SignInActivity. The second sets oldestVersion so the update
 * is required.
 */
package com.mivitra.taxi.client.feature.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.google.gson.JsonObject;
import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.feature.launch.SplashActivity;
import com.mivitra.taxi.client.feature.signin.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String PHONE = "2025551010";

    /** A cold start with the stored session, the server naming a newer version: the update, "later", the main screen. */
    @Test
    public void relaunchOffersTheUpdateAndLaterGoesOn() {
        AppHost host = new AppHost();
        host.signIn(PHONE, "Alan", "Turing");
        host.settle(3000, () -> false); // the main screen's first requests and their replies
        host.restart();
        // Set after restart and before launch, so the version check of this launch sees it.
        AppHost.server().rev = "4.7.1";
        try {
            host.launch(SplashActivity.class);
            UpdateActivity update = host.waitFor(UpdateActivity.class, 10000);
            assertTrue(AppHost.texts(update).contains(update.getString(R.string.update_message)));
            host.click(update, R.id.btnUpdateLater);
        } finally {
            AppHost.server().rev = "4.6.2201";
        }
        host.waitFor(QUpMainActivity.class, 10000);

        // A message from the server: shown, then back to sign-in.
        JsonObject msg = new JsonObject();
        msg.addProperty("msg", "Your account was closed by the fleet");
        // The push goes to "+1" plus PHONE, here +12025551010, although signIn was given the
        // number without a prefix.
        AppHost.server().push("+1" + PHONE, "serverMsg", msg);
        // The null check comes first, so texts is never handed a missing dialog while none is up.
        host.settle(5000, () -> AppHost.dialog() != null && AppHost.texts(AppHost.dialog()).contains("Your account was closed by the fleet"));
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(SignInActivity.class, 5000);
    }

    /** The server no longer allows this version: the update, with no "later". */
    @Test
    public void anOutdatedVersionMustUpdate() {
        AppHost host = new AppHost();
        AppHost.server().oldestVersion = "1.2";
        try {
            host.launch(SplashActivity.class);
            UpdateActivity update = host.waitFor(UpdateActivity.class, 30000);
            assertTrue(AppHost.texts(update).contains(update.getString(R.string.update_message_required)));
            // GONE rather than INVISIBLE: on the required screen the later button is taken out of
            // the layout.
            assertEquals(View.GONE, update.findViewById(R.id.btnUpdateLater).getVisibility());
        } finally {
            AppHost.server().oldestVersion = null;
        }
    }
}
