/*
 * Tests the inbox screen against the replacement server: the drawer badge, loading the list,
 * search, opening a message, multi-select delete, a notification that opens the newest message,
 * paging 20 at a time, and screen recreation. Server state is checked by searching the JSON string
 * that held() returns for the passenger. Each test signs in with its own number, and firstPage
 * pushes extra notes and opens the first page before a test begins. The public helpers reach the
 * drawer through MenuAdapter's id-to-position lookup and read the list's action mode by
 * reflection.
 */
package com.mivitra.taxi.client.feature.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.menu.MenuAdapter;
import com.mivitra.taxi.client.feature.mybook.TripsTest;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    /**
     * Every server call about this passenger puts "+1" in front of the number.
     */
    private static final String PHONE = "2025550143";

    /** Taps a drawer item by its menu id. */
    public static void openMenu(AppHost host, QUpMainActivity main, int menuId) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        int position = ((MenuAdapter) drawer.getAdapter()).getPositionById(menuId);
        // No row view is passed here. The listener receives the position both as the position and
        // as the id.
        drawer.performItemClick(null, position, position);
        host.settle(300, () -> false);
    }

    /** The unread badge the drawer shows on the inbox item, "" when hidden. */
    public static String badge(QUpMainActivity main) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        MenuAdapter menu = (MenuAdapter) drawer.getAdapter();
        // Builds a fresh row for the inbox item (menu id 6) with no convertView, so the badge
        // reflects the adapter's data at call time rather than the row on screen.
        TextView badge = menu.getView(menu.getPositionById(6), null, drawer).findViewById(R.id.tvMenuBadge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void inboxListsSearchesOpensAndDeletesMessages() {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn(PHONE, "Ada", "Lovelace");
        // A new passenger starts with two unread server messages, so the badge reads "2".
        assertEquals("2", badge(main));
        openMenu(host, main, 6);
        ListView list = main.findViewById(R.id.lvInbox);
        // The list fills asynchronously, so the test waits until an adapter exists and holds both
        // messages.
        host.settle(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());

        // The search field is the action view of the toolbar's search item. Passing false to
        // setQuery filters without submitting, and this query must match only one of the two
        // messages.
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionSearch).getActionView();
        search.setQuery("WELCOME10", false);
        host.settle(300, () -> false);
        assertEquals(1, list.getAdapter().getCount());
        search.setQuery("", false);
        host.settle(300, () -> false);
        assertEquals(2, list.getAdapter().getCount());

        // the newest first: opening it shows it and marks it read
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Opening the message must lower the badge from 2 to 1, and the server's stored inbox must
        // then contain a read flag.
        host.settle(5000, () -> "1".equals(badge(main)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvContent).getVisibility());
        assertEquals("1", badge(main));
        assertTrue(AppHost.server().held("+1" + PHONE).contains("\"read\":true"));
        main.onBackPressed();
        host.settle(300, () -> false);

        // long-press selects both, the delete action removes them here and on the server
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        host.settle(300, () -> false);
        // Runs the delete item of the action mode's menu directly.
        mode(list).getMenu().performIdentifierAction(R.id.actionDelete, 0);
        // "Welcome" disappearing from the server's data means both messages were deleted there.
        host.settle(5000, () -> !AppHost.server().held("+1" + PHONE).contains("Welcome"));
        assertEquals(0, list.getAdapter().getCount());
        // The first 11 characters of the held JSON are exactly an opening brace, the "inbox" key
        // and an empty array, so the stored inbox must be empty.
        assertEquals("{\"inbox\":[]", AppHost.server().held("+1" + PHONE).substring(0, 11));
        assertEquals("", badge(main));
    }

    @Test
    public void aNewInboxNotificationOpensTheMessageAndBackListsThemPageByPage() {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025550144", "Ada", "Lovelace");
        // With the two starting messages, 19 notes plus one more make 22 messages, which is what
        // the badge must show.
        for (int i = 1; i < 20; i++) AppHost.server().inbox("+12025550144", "Note " + i, "<p>Note " + i + "</p>");
        AppHost.server().inbox("+12025550144", "Fares drop", "<p>Rides cost less on Sundays.</p>");
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        host.settle(10000, () -> "22".equals(badge(main)));
        assertEquals("22", badge(main));
        // Twenty pushes leave a single notification, for the newest message.
        assertEquals(1, shadowOf(manager).getAllNotifications().size()); // the newest only
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        try {
            // Sending the content intent performs the tap. A failed send is rethrown as
            // AssertionError so the test fails with its cause.
            notification.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The notification opens a new activity, so the test first waits for the current activity
        // to change and then for its title.
        host.settle(3000, () -> host.current() != main);
        Activity shown = host.current();
        host.settle(3000, () -> shown.getTitle().equals("Message"));
        assertEquals("Message", ((Toolbar) shown.findViewById(R.id.toolbar)).getTitle());
        WebView page = shown.findViewById(R.id.tvContent);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The WebView must receive the pushed HTML body unchanged.
        assertEquals("<p>Rides cost less on Sundays.</p>", shadowOf(page).getLastLoadData().data);

        // back: the list, 20 a page, the next when scrolled to the end
        shown.onBackPressed();
        // Back stays in the same activity, which now shows the list.
        ListView list = shown.findViewById(R.id.lvInbox);
        // Only the first page is loaded: 20 of the 22 messages.
        assertTrue(host.settle(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 20));
        // Selecting the last loaded row asks for the next page, which adds the remaining 2.
        list.setSelection(19);
        assertTrue(host.settle(10000, () -> list.getAdapter().getCount() == 22));
    }

    /** The action mode a long press started on the list. */
    public static ActionMode mode(ListView list) {
        try {
            // Reads AbsListView's private mChoiceActionMode field, which holds null when no action
            // mode is active. A reflection failure becomes an AssertionError.
            Field field = AbsListView.class.getDeclaredField("mChoiceActionMode");
            field.setAccessible(true);
            return (ActionMode) field.get(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The two welcome messages and as many notes: opens the inbox on its first page of 20. */
    private static ListView firstPage(AppHost host, String phone, int notes) {
        QUpMainActivity main = host.signIn(phone, "Ada", "Lovelace");
        for (int i = 1; i <= notes; i++) AppHost.server().inbox("+1" + phone, "Note " + i, "<p>Note " + i + "</p>");
        // Waiting for a badge of 2 + notes (22 for 20 notes) ensures every push has arrived before
        // the inbox opens.
        host.settle(10000, () -> String.valueOf(2 + notes).equals(badge(main)));
        openMenu(host, main, 6);
        ListView list = main.findViewById(R.id.lvInbox);
        // With more than 20 messages, only the first page of 20 is loaded here.
        assertTrue(host.settle(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 20));
        return list;
    }

    /** A selection that was cancelled is not deleted with a later one, and the next page still comes after a delete. */
    @Test
    public void aCancelledSelectionStaysAndTheNextPageFollowsADelete() {
        AppHost host = new AppHost();
        ListView list = firstPage(host, "2025552601", 20);
        // Checking row 0 and then finishing the mode cancels that selection. Row 1 then starts a
        // new mode, and only that row is deleted, leaving 20 - 1 = 19.
        list.setItemChecked(0, true);
        mode(list).finish();
        list.setItemChecked(1, true);
        mode(list).getMenu().performIdentifierAction(R.id.actionDelete, 0);
        host.settle(1000, () -> false);
        assertEquals(19, list.getAdapter().getCount());
        // Row 18 is the last one left. Reaching it loads the next page: 22 messages minus 1
        // deleted makes 21.
        list.setSelection(18);
        assertTrue(host.settle(10000, () -> list.getAdapter().getCount() == 21));
    }

    /** After a pull and a last page that came back empty, the recreated screen lists each message once. */
    @Test
    public void aRecreatedScreenListsEachMessageOnce() throws Exception {
        AppHost host = new AppHost();
        // 18 notes plus the two starting messages make 20, exactly one page, and the
        // pull-to-refresh must reload the same 20.
        ListView list = firstPage(host, "2025552602", 18);
        Activity main = host.current();
        TripsTest.pull(main.findViewById(R.id.swipe_refresh_list));
        assertTrue(host.settle(10000, () -> list.getAdapter().getCount() == 20));
        // The test waits until the server has received a getListInbox request starting at 20, then
        // gives the empty reply a second to be handled.
        list.setSelection(19); // the next page is empty
        host.settle(10000, () -> AppHost.server().received("getListInbox").contains("\"start\":20"));
        host.settle(1000, () -> false);
        // Recreating the activity yields a new one, whose list must hold the 20 messages once
        // each, not 40.
        main.recreate();
        host.settle(2000, () -> false);
        assertTrue(host.current() != main);
        assertEquals(20, ((ListView) host.current().findViewById(R.id.lvInbox)).getAdapter().getCount());
    }
}
