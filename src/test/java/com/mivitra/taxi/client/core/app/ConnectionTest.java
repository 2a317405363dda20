package com.mivitra.taxi.client.core.app;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.feature.signin.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    @Test
    public void anOutageShowsItsStripUntilTheConnectionIsBack() throws Exception {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025552301", "Alan", "Turing");
        ReplacementServer server = AppHost.server();
        String connecting = main.getString(R.string.connecting), connected = main.getString(R.string.connected);

        int port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        server.stop();
        try {
            // The red "No connection" lasts only until the first attempt to reconnect, within the stop.
            assertTrue(AppHost.describe(main), host.settle(10000, () -> AppHost.texts(main).contains(connecting)));
        } finally {
            server.start(port);
        }
        // Back online: the passenger is registered again, the strip turns green and goes after 4 seconds.
        assertTrue(AppHost.describe(main), host.settle(15000, () -> AppHost.texts(main).contains(connected)));
        assertTrue(AppHost.describe(main), host.settle(8000, () -> !AppHost.texts(main).contains(connected)));
    }

    /** The operator's "serverMsg" shows its text and, once read, sends the passenger to sign-in. */
    @Test
    public void aServerMessageIsReadThenSignInFollows() {
        AppHost host = signedInThenPushed("2025552302", "serverMsg", "Your account is under review");
        assertTrue(host.settle(5000, () -> AppHost.dialog() != null && AppHost.texts(AppHost.dialog()).contains("Your account is under review")));
        assertTrue(host.current() instanceof QUpMainActivity);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(SignInActivity.class, 5000);
    }

    /** "doAnything" goes to sign-in at once, which shows the server's text. */
    @Test
    public void theServerCanSendThePassengerToSignIn() {
        AppHost host = signedInThenPushed("2025552303", "doAnything", "Please sign in again");
        host.waitFor(SignInActivity.class, 5000);
        assertTrue(host.settle(5000, () -> AppHost.dialog() != null && AppHost.texts(AppHost.dialog()).contains("Please sign in again")));
    }

    private static AppHost signedInThenPushed(String phone, String event, String text) {
        AppHost host = new AppHost();
        host.signIn(phone, "Alan", "Turing");
        JsonObject message = new JsonObject();
        message.addProperty("msg", text);
        AppHost.server().push("+1" + phone, event, message);
        return host;
    }
}
