/*
 * Tests the promo screen of the signed-in app: listing codes, adding good and bad ones, and the
 * banner strip that rotates over it. addCode fills in and confirms the add dialog, and adsShown
 * walks the view tree to find a visible strip. The tests change a fleet setting on the shared
 * server and restart the app, and they put the setting back in a finally block.
 */
package com.mivitra.taxi.client.feature.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.feature.inbox.InboxTest;
import com.mivitra.taxi.client.feature.launch.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    /**
     * Expects a dialog with the promo field to be open after the button click, and confirms it
     * with the positive button.
     */
    private void addCode(AppHost host, QUpMainActivity main, String code) {
        host.click(main, R.id.btnAddPromo);
        ((EditText) AppHost.dialog().findViewById(R.id.edtPromo)).setText(code);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void promosListAndAddACodeUnderTheRotatingAdsStrip() {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025550145", "Ada", "Lovelace");
        InboxTest.openMenu(host, main, 9);
        ListView list = main.findViewById(R.id.lvPromo);
        // The signed-in user starts with exactly one promo, WELCOME10.
        host.settle(10000, () -> list.getAdapter().getCount() == 1);
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("WELCOME10 (10%)"));

        addCode(host, main, "NOPE");
        host.settle(5000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid promo code", ShadowToast.getTextOfLatestToast());
        // The code is entered in lower case but listed as "SAVE5 ($5.00)", and the list grows from
        // one row to two.
        addCode(host, main, "save5");
        host.settle(5000, () -> list.getAdapter().getCount() == 2);
        assertTrue(AppHost.texts(main).contains("SAVE5 ($5.00)"));

        // the fleet's banners: the first dials, five seconds later the second mails
        View banner = main.findViewById(R.id.imvAds);
        host.settle(5000, () -> banner.isShown());
        assertTrue(banner.isShown());
        // CALL_PHONE is granted before the click, so the first banner sends an ACTION_CALL intent.
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        banner.performClick();
        host.settle(200, () -> false);
        Intent call = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: +842800000000", call.getDataString());
        // Moving the main looper clock on by five seconds rotates the strip to the second banner,
        // whose email intent is wrapped, and it is read from EXTRA_INTENT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        banner.performClick();
        host.settle(200, () -> false);
        Intent mail = host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@demo-taxi.invalid", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // banners for the other screens leave the home page bare; banners for the home page show there alone
        InboxTest.openMenu(host, main, 2);
        assertTrue(host.settle(3000, () -> !adsShown(main.getWindow().getDecorView())));
        AppHost.server().fleetSetting("demo", "bannersApplyTo", "home view");
        try {
            // The restart and the launch from the splash screen are needed for the changed
            // bannersApplyTo value to take effect.
            host.restart();
            host.launch(SplashActivity.class);
            QUpMainActivity home = host.waitFor(QUpMainActivity.class, 30000);
            assertTrue(host.settle(10000, () -> adsShown(home.getWindow().getDecorView())));
            InboxTest.openMenu(host, home, 9);
            assertTrue(host.settle(3000, () -> !adsShown(home.getWindow().getDecorView())));
        } finally {
            AppHost.server().fleetSetting("demo", "bannersApplyTo", "other view");
        }
    }

    @Test
    public void adsStripStopsWithItsScreen() {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025550127", "Ada", "Lovelace");
        InboxTest.openMenu(host, main, 9);
        assertTrue(host.settle(10000, () -> adsShown(main.getWindow().getDecorView())));
        // The test has no assertion after this; it fails only if something is thrown while the
        // paused time passes.
        host.restart(); // the screens are destroyed without finishing
        host.settle(6000, () -> false); // a rotation still running would load into the destroyed screen
    }

    /** Whether a banner strip shows (a strip taken off stays in the window, gone). */
    private static boolean adsShown(View view) {
        // isShown is false when the view or any ancestor is not visible, so a strip that was
        // removed and set to gone does not count.
        if (view.getId() == R.id.imvAds && view.isShown()) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (adsShown(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }
}
