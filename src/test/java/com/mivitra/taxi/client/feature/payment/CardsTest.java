/*
 * Tests the Cards screen reached from the drawer: adding cards through CardEditActivity, the
 * form's refusals, choosing a default, deleting several cards through the list's action mode, the
 * affiliate-zone tab, and lists from unusual server replies. Every test goes through openCards. It
 * opens the drawer entry and, if the card list is already showing, replaces the fragment so the
 * list is fetched from the server again, then settles until rows are drawn and no dialog is open.
 * Checks compare the drawn rows (by masked number), the cards stored in DatabaseManager and, after
 * reopening, what the server sends back. Server settings are switched on inside try and off in
 * finally.
 */
package com.mivitra.taxi.client.feature.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.menu.MenuAdapter;
import com.mivitra.taxi.client.feature.inbox.InboxTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.CreditCard;
import unnamed.DatabaseManager;

/** The card list, the default card, adding and deleting cards, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /** A card added from the booking page, the first, joins the list the Cards menu shows from the server, as the default. */
    @Test
    public void addFromBookingPageThenListed() {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025550161", "Ada", "Lovelace");
        // The booking page's card field opens a dialog; its add-new row leads to the card form.
        host.click(main, R.id.tvCreditCard);
        // The wait's result is not checked; the click below fails with a NullPointerException if
        // the row never appeared.
        host.settle(5000, () -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.tvAddNewCard) != null);
        AppHost.dialog().findViewById(R.id.tvAddNewCard).performClick();
        addCard(host, host.waitFor(CardEditActivity.class, 5000), "4242424242424242");

        openCards(host, main);
        assertEquals(View.GONE, main.findViewById(R.id.pagerTabStrip).getVisibility()); // one tab: the server names no affiliate zone
        // The mask keeps the last four digits behind twelve X's. The radio button of the only card
        // is checked, so the first card becomes the default.
        assertTrue(((RadioButton) row(host, main, "XXXXXXXXXXXX4242").findViewById(R.id.cbDefault)).isChecked());
        assertEquals("XXXXXXXXXXXX4242", DatabaseManager.getInstance(main).getCreditCardDefault(false).getCardMask());
    }

    /** The form refuses an empty holder, a bad number, a past expiry, a short CVV and, when the gateway asks, a missing postal code. */
    @Test
    public void cardFormRefusesBadInput() throws Exception {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025550162", "Ada", "Lovelace");
        // The returned object is part of the server's seed, so setting "enable" here changes what
        // the server sends; finally switches it back.
        JsonObject zip = zipCodeSetting();
        zip.addProperty("enable", true);
        try {
            openCards(host, main);
            host.click(main, R.id.btn_add_personal_card);
            CardEditActivity edit = host.waitFor(CardEditActivity.class, 5000);
            // The postal code box shows only once the form has read the gateway setting, so
            // filling starts after it is visible.
            host.settle(5000, () -> edit.findViewById(R.id.containZipCode).getVisibility() == View.VISIBLE);
            // Each fill leaves all fields valid but one, so each toast names that field. The last
            // fill is wholly valid and is refused only for the empty postal code.
            fill(edit, "", "4242424242424242", "12/30", "123");
            assertRefused(host, edit, R.string.error_card_holder);
            fill(edit, "Ada Lovelace", "4242424242424241", "12/30", "123");
            assertRefused(host, edit, R.string.error_card_number);
            fill(edit, "Ada Lovelace", "4242424242424242", "01/20", "123");
            assertRefused(host, edit, R.string.error_card_expiry);
            fill(edit, "Ada Lovelace", "4242424242424242", "12/30", "12");
            assertRefused(host, edit, R.string.error_card_cvv);
            fill(edit, "Ada Lovelace", "4242424242424242", "12/30", "123");
            assertRefused(host, edit, R.string.error_postal_code);
            ((EditText) edit.findViewById(R.id.edtPostalCode)).setText("10001");
            shadowOf(edit).clickMenuItem(R.id.actionSave);
            host.waitFor(QUpMainActivity.class, 10000);
            assertEquals("10001", stored(main, "XXXXXXXXXXXX4242").getPostalCode());
        } finally {
            zip.addProperty("enable", false);
        }
    }

    /** Another card chosen as default; deleting several cards, the default among them, leaves the rest listed and stored, the first default. */
    @Test
    public void chooseDefaultThenDeleteSeveral() throws Exception {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025550163", "Ada", "Lovelace");
        openCards(host, main);
        host.click(main, R.id.btn_add_personal_card);
        addCard(host, host.waitFor(CardEditActivity.class, 5000), "4000056655665556");
        host.click(main, R.id.btn_add_personal_card);
        addCard(host, host.waitFor(CardEditActivity.class, 5000), "5555555555554444");
        // Reopening makes the list come from the server, with both new cards and cash.
        openCards(host, main);
        row(host, main, "XXXXXXXXXXXX4444").findViewById(R.id.cbDefault).performClick();
        // Gives the change of default time to reach the rows and the database before the checks.
        host.settle(500, () -> false);
        assertTrue(((RadioButton) row(host, main, "XXXXXXXXXXXX4444").findViewById(R.id.cbDefault)).isChecked());
        assertFalse(((RadioButton) row(host, main, "XXXXXXXXXXXX5556").findViewById(R.id.cbDefault)).isChecked());
        assertTrue(stored(main, "XXXXXXXXXXXX4444").isDefault());

        ListView list = main.findViewById(R.id.lvCard);
        // Every row that is not cash is checked, so the default chosen above is among those
        // deleted.
        for (int i = 0; i < list.getCount(); i++) {
            if (((CreditCard) list.getItemAtPosition(i)).getType() != 2) list.setItemChecked(i, true); // both cards, not cash
        }
        ActionMode actionMode = InboxTest.mode(list);
        // Calls the fragment's action-mode handler directly with the delete item, as a tap on the
        // delete action would.
        cardFragment(main).onActionItemClicked(actionMode, actionMode.getMenu().findItem(R.id.actionDelete));
        // Waits until only one row is left; the next lines then assert it.
        host.settle(5000, () -> list.getCount() == 1);

        assertEquals(1, list.getCount());
        List<CreditCard> stored = DatabaseManager.getInstance(main).getCreditCards(false);
        assertEquals(1, stored.size());
        assertEquals(2, stored.get(0).getType()); // cash is left, and is now the default
        assertEquals("cash", DatabaseManager.getInstance(main).getCreditCardDefault(false).getLocalToken());
        openCards(host, main); // the server has dropped both
        assertEquals(1, ((ListView) main.findViewById(R.id.lvCard)).getCount());
    }

    /** A fleet with an affiliate zone: two tabs, a card added on each listed on its own tab only. */
    @Test
    public void affiliateZoneHasItsOwnTab() {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025550164", "Ada", "Lovelace");
        // Switched on after sign-in but before the card screen opens, so the screen builds both
        // tabs.
        AppHost.server().fleetSetting("demo", "affiliateZone", true);
        try {
            openCards(host, main);
            // The non-affiliate page's add button; the next card is added from the affiliate page.
            tab(main, false).findViewById(R.id.btn_add_personal_card).performClick();
            addCard(host, host.waitFor(CardEditActivity.class, 5000), "4242424242424242");
            tab(main, true).findViewById(R.id.btn_add_personal_card).performClick();
            addCard(host, host.waitFor(CardEditActivity.class, 5000), "5555555555554444");

            openCards(host, main);
            TabLayout tabs = main.findViewById(R.id.pagerTabStrip);
            assertEquals(View.VISIBLE, tabs.getVisibility());
            assertEquals(main.getString(R.string.affiliation), tabs.getTabAt(1).getText());
            List<String> home = texts(tab(main, false).findViewById(R.id.lvCard));
            // The home tab may list more than the one card, so only the presence of one mask and
            // absence of the other are checked. The affiliate tab must hold exactly its own card.
            assertTrue(home.toString(), home.contains("XXXXXXXXXXXX4242") && !home.contains("XXXXXXXXXXXX4444"));
            assertEquals(Arrays.asList("XXXXXXXXXXXX4444"), texts(tab(main, true).findViewById(R.id.lvCard)));
        } finally {
            AppHost.server().fleetSetting("demo", "affiliateZone", false);
        }
    }

    /** The screen recreated lists each card once; a card whose selection was cancelled is kept when another is deleted. */
    @Test
    public void recreatedListAndCancelledSelection() {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025552603", "Ada", "Lovelace");
        // Both cards are added on the server directly, so they reach the app only through the card
        // list.
        AppHost.server().addCard("+12025552603", "4242424242424242");
        AppHost.server().addCard("+12025552603", "5555555555554444");
        openCards(host, main);
        main.recreate();
        host.settle(3000, () -> AppHost.dialog() == null);
        // recreate replaces the activity, so the shown screen is taken anew from the host.
        QUpMainActivity shown = (QUpMainActivity) host.current();
        ListView list = shown.findViewById(R.id.lvCard);
        assertEquals(3, list.getCount()); // two cards and cash

        list.setItemChecked(0, true);
        // Finishing the action mode cancels the selection of row 0. Only row 1 is selected when
        // delete runs: 3 rows become 2, and 2 cards stay stored.
        InboxTest.mode(list).finish();
        list.setItemChecked(1, true);
        ActionMode actionMode = InboxTest.mode(list);
        cardFragment(shown).onActionItemClicked(actionMode, actionMode.getMenu().findItem(R.id.actionDelete));
        host.settle(5000, () -> list.getCount() < 3);
        assertEquals(2, list.getCount());
        assertEquals(2, DatabaseManager.getInstance(shown).getCreditCards(false).size());
    }

    /** A fleet whose card gateways the server names null: the cards are listed all the same. */
    @Test
    public void nullGatewaysStillListTheCards() {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025550165", "Ada", "Lovelace");
        // Like the other settings on the shared server, switched off again in finally.
        AppHost.server().fleetSetting("demo", "gatewaysNull", true);
        try {
            openCards(host, main);
            assertEquals(1, ((ListView) main.findViewById(R.id.lvCard)).getCount()); // cash
        } finally {
            AppHost.server().fleetSetting("demo", "gatewaysNull", false);
        }
    }

    private static View tab(QUpMainActivity main, boolean cross) {
        // The fragment in the content frame holds the tab pages as child fragments.
        Fragment manager = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (Fragment page : manager.getChildFragmentManager().getFragments()) {
            // A page matches on its crossZone argument and only once its view exists; otherwise an
            // AssertionError names the zone looked for.
            if (page.getArguments().getBoolean("crossZone") == cross && page.getView() != null) return page.getView();
        }
        throw new AssertionError("no tab, cross zone " + cross);
    }

    private static CreditCard stored(QUpMainActivity main, String mask) {
        List<String> masks = new ArrayList<>();
        for (CreditCard card : DatabaseManager.getInstance(main).getCreditCards(false)) {
            // Looks the card up in the local database by its mask. On failure, the error lists
            // each stored mask with its local token.
            if (mask.equals(card.getCardMask())) return card;
            masks.add(card.getCardMask() + "/" + card.getLocalToken());
        }
        throw new AssertionError("no stored card " + mask + " in " + masks);
    }

    static void openCards(AppHost host, QUpMainActivity main) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // The drawer entry with id 1.
        int cards = ((MenuAdapter) drawer.getAdapter()).getPositionById(1);
        drawer.performItemClick(null, cards, cards);
        if (main.findViewById(R.id.lvCard) != null) { // already open: the list comes again from the server
            main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new CardManagerFragment()).commit();
        }
        // The wait's result is not checked; callers' later asserts fail if the list never filled.
        host.settle(8000, () -> main.findViewById(R.id.lvCard) != null && ((ListView) main.findViewById(R.id.lvCard)).getChildCount() > 0
                && AppHost.dialog() == null);
    }

    private static CardFragment cardFragment(QUpMainActivity main) {
        Fragment manager = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The first child fragment, that is the first tab's card list.
        return (CardFragment) manager.getChildFragmentManager().getFragments().get(0);
    }

    private static View row(AppHost host, QUpMainActivity main, String mask) {
        ListView list = main.findViewById(R.id.lvCard);
        // Waits for the mask to be drawn, then searches only the rows currently on screen.
        host.settle(3000, () -> texts(list).contains(mask));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (mask.equals(((TextView) row.findViewById(R.id.tvCardNumber)).getText().toString())) return row;
        }
        throw new AssertionError("no card " + mask + " in " + texts(list));
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only drawn rows, read from their card-number view; rows off screen are left out.
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tvCardNumber)).getText().toString());
        }
        return texts;
    }

    private static void fill(CardEditActivity edit, String holder, String number, String expiry, String cvv) {
        ((EditText) edit.findViewById(R.id.edtCardHolder)).setText(holder);
        ((EditText) edit.findViewById(R.id.edtCardNumber)).setText(number);
        ((EditText) edit.findViewById(R.id.edtExpDate)).setText(expiry);
        ((EditText) edit.findViewById(R.id.edtCVV)).setText(cvv);
    }

    private static void addCard(AppHost host, CardEditActivity edit, String number) {
        // Holder, expiry and CVV that the form accepts, so only the number varies between cards.
        fill(edit, "Ada Lovelace", number, "12/30", "123");
        shadowOf(edit).clickMenuItem(R.id.actionSave);
        host.waitFor(QUpMainActivity.class, 10000);
    }

    private static void assertRefused(AppHost host, CardEditActivity edit, int message) {
        shadowOf(edit).clickMenuItem(R.id.actionSave);
        // A short settle lets the toast appear. The form must still be open, since a refused save
        // stays on the form.
        host.settle(200, () -> false);
        assertEquals(edit.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    /** The demo fleet's credit gateway setting zipCode {enable} on the replacement server. */
    private static JsonObject zipCodeSetting() throws Exception {
        // The seed is a private field of the server, read by reflection.
        Field seed = server.ReplacementServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        JsonObject fleet = ((JsonObject) seed.get(AppHost.server())).getAsJsonObject("fleets").getAsJsonObject("demo");
        // Gson returns the stored objects themselves, so changes to the returned object are
        // changes to the seed.
        return fleet.getAsJsonObject("fleetInfo").getAsJsonArray("paymentClearanceHouses").get(1).getAsJsonObject().getAsJsonObject("zipCode");
    }
}
