package com.mivitra.taxi.client.core.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.core.menu.MenuAdapter;
import com.mivitra.taxi.client.feature.inbox.InboxFragment;
import com.mivitra.taxi.client.feature.profile.ProfileFragment;
import com.mivitra.taxi.client.feature.signin.SignInActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private static final String PHONE = "2025550110";

    @Test
    public void drawerOpensItsScreensAndExitSignsOut() {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn(PHONE, "Grace", "Hopper");
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        host.settle(1000, () -> false);
        List<String> shown = AppHost.texts(main);
        for (int label : new int[]{R.string.menu_profile, R.string.menu_card_manager, R.string.menu_my_book, R.string.menu_promo,
                R.string.menu_receipt, R.string.menu_refer_friends, R.string.menu_inbox, R.string.menu_about, R.string.exit}) {
            assertTrue(main.getString(label) + " in " + shown, shown.contains(main.getString(label)));
        }

        openItem(host, main, 0);
        host.settle(5000, () -> content(main) instanceof ProfileFragment && AppHost.texts(main).contains("Grace Hopper"));
        assertTrue(AppHost.describe(main), AppHost.texts(main).contains("Grace Hopper"));
        openItem(host, main, 6);
        host.settle(8000, () -> content(main) instanceof InboxFragment && AppHost.texts(main).contains("Welcome to Demo Taxi"));
        assertTrue(AppHost.describe(main), AppHost.texts(main).contains("Welcome to Demo Taxi"));

        openItem(host, main, 8);
        SignInActivity signIn = host.waitFor(SignInActivity.class, 10000);
        assertFalse(DatabaseManager.getInstance(host.app).isHaveUserData());

        // Back as a known passenger: straight to the main screen, no profile form.
        ((CheckBox) signIn.findViewById(R.id.cb_tou)).setChecked(true);
        host.click(signIn, R.id.btn_send);
        host.settle(10000, () -> signIn.findViewById(R.id.edtVerifyCode).isShown());
        ((android.widget.EditText) signIn.findViewById(R.id.edtVerifyCode)).setText(AppHost.server().signInCode("+1" + PHONE));
        QUpMainActivity again = host.waitFor(QUpMainActivity.class, 15000);

        // Signed in elsewhere: the server says so, the app goes back to sign-in.
        AppHost.server().push("+1" + PHONE, "duplicatedAccount", new JsonObject());
        String message = again.getString(R.string.duplicated_account);
        host.settle(5000, () -> AppHost.dialog() != null && AppHost.texts(AppHost.dialog()).contains(message));
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(SignInActivity.class, 5000);
    }

    private static void openItem(AppHost host, QUpMainActivity main, int id) {
        ListView list = main.findViewById(R.id.left_drawer);
        int position = ((MenuAdapter) list.getAdapter()).getPositionById(id);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.settle(300, () -> false);
    }

    private static Fragment content(QUpMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
