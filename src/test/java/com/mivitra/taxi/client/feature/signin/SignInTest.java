/*
 * Robolectric tests of a first sign-in. One test goes through the host's own sign-in to the main
 * screen and checks the device id in the register request. The other walks the screens from the
 * splash by hand and checks, in order, the terms checkbox, the phone check for the chosen country,
 * and a wrong and then a right verification code.
 */
package com.mivitra.taxi.client.feature.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.feature.about.TermOfUseActivity;
import com.mivitra.taxi.client.feature.intro.IntroActivity;
import com.mivitra.taxi.client.feature.profile.ProfileEditActivity;
import com.mivitra.taxi.client.feature.launch.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.Country;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void newPassengerSignsInAndReachesTheMainScreen() throws Exception {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025550123", "Ada", "Lovelace");
        // Prints the main screen's description so it can be read in the test output.
        System.out.println(AppHost.describe(main));
        // Android 8+ without the phone-state permission names no serial: the device sends its own id.
        assertNotEquals(Build.UNKNOWN, new JSONObject(AppHost.server().received("register")).getString("deviceId"));
    }

    /** Terms first, a number valid for the chosen country, the code the server sent. */
    @Test
    public void signInRefusesMissingTermsBadPhoneAndWrongCode() {
        AppHost host = new AppHost();
        host.launch(SplashActivity.class);
        // Skipping the intro leads to the fleet code screen, where the demo code leads on to
        // sign-in.
        host.click(host.waitFor(IntroActivity.class, 10000), R.id.btnSkipIntro);
        FleetCodeActivity fleet = host.waitFor(FleetCodeActivity.class, 5000);
        ((EditText) fleet.findViewById(R.id.edtFleetCode)).setText("demo");
        host.click(fleet, R.id.btnContinueFleet);
        SignInActivity signIn = host.waitFor(SignInActivity.class, 10000);

        host.click(signIn, R.id.tvTermOfUseSignup);
        // Leaving the terms with back must return to the same sign-in screen.
        host.waitFor(TermOfUseActivity.class, 5000).onBackPressed();
        host.waitFor(SignInActivity.class, 5000);

        host.click(signIn, R.id.tvCountryFlag);
        ListView countries = signIn.findViewById(R.id.listCountryView);
        // Scans the country list for GB and taps that row; the flag view then shows the ISO code.
        for (int i = 0; i < countries.getCount(); i++) {
            if ("GB".equals(((Country) countries.getItemAtPosition(i)).getCountryISO())) {
                countries.performItemClick(countries.getAdapter().getView(i, null, countries), i, i);
            }
        }
        assertEquals("GB", ((TextView) signIn.findViewById(R.id.tvCountryFlag)).getText().toString());
        EditText phone = signIn.findViewById(R.id.phone);
        phone.setText("7400123456");
        host.click(signIn, R.id.btn_send);
        // The terms are checked first: a number valid for GB still fails while the box is clear.
        assertEquals(signIn.getString(R.string.signin_error_terms), ShadowToast.getTextOfLatestToast());

        ((CheckBox) signIn.findViewById(R.id.cb_tou)).setChecked(true);
        phone.setText("2025550123"); // a US number, no British one
        host.click(signIn, R.id.btn_send);
        assertEquals(signIn.getString(R.string.signin_error_phone), ShadowToast.getTextOfLatestToast());

        phone.setText("7400123456");
        host.click(signIn, R.id.btn_send);
        EditText code = signIn.findViewById(R.id.edtVerifyCode);
        host.settle(10000, () -> code.isShown());
        String sent = AppHost.server().signInCode("+447400123456");
        assertNotNull(sent);
        // Enters a code that is sure to differ from the one the server sent: 1111 when it sent
        // 0000, otherwise 0000.
        code.setText(sent.equals("0000") ? "1111" : "0000");
        // The progress dialog shows first; the server's answer replaces it.
        host.settle(5000, () -> AppHost.dialog() != null && AppHost.texts(AppHost.dialog()).contains("Wrong code"));
        assertTrue(AppHost.texts(AppHost.dialog()).contains("Wrong code"));
        // Closing the error keeps the user on sign-in, where the right code then leads to the new
        // passenger's profile form.
        host.clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.current() instanceof SignInActivity);

        code.setText(sent);
        host.waitFor(ProfileEditActivity.class, 15000);
    }
}
