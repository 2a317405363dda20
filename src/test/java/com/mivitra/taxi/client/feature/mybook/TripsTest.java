/*
 * Runs the trip screens end to end against the replacement server shared through AppHost. Most
 * tests start with book, which simulates a GPS fix, signs a new passenger in, taps the request
 * button twice and returns the booking detail. The booking is then moved on from the server side
 * (driver accept, arrive, pickup, dropoff), by push messages handed straight to
 * NotificationService, or by taps. Each test checks both the screens and the booking stored in
 * DatabaseManager. Waiting goes through see, which settles up to fifteen seconds until some text
 * of the screen contains the wanted words, and otherwise fails listing the screen's texts and any
 * dialog's.
 */
package com.mivitra.taxi.client.feature.mybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.menu.MenuAdapter;
import com.mivitra.taxi.client.feature.location.SearchLocationActivity;
import com.mivitra.taxi.client.feature.notification.NotificationService;
import com.mivitra.taxi.client.feature.receipt.PaymentCompletedActivity;
import com.mivitra.taxi.client.feature.receipt.ReceiptDetailActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;
import unnamed.Booking;
import unnamed.DatabaseManager;
import unnamed.DateTimeUtils;

/** Trips: my bookings, a booking's detail, cancel, edits, the driver, chat and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {
    /**
     * The one server every test shares. Each test here books under a phone number no other test in
     * this class uses.
     */
    private final ReplacementServer server = AppHost.server();
    private AppHost host;
    /**
     * The passenger's number with the +1 prefix, the form server.push is addressed by.
     */
    private String phone;

    /** A new passenger at Ben Thanh Market books a taxi now: "Book now" twice. Returns the detail it opens. */
    private MyBookDetailActivity book(String nationalPhone) {
        host = new AppHost();
        phone = "+1" + nationalPhone;
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(10.7726);
        here.setLongitude(106.6981);
        // Stamps the fix with the current time, so it is recent when the app reads it.
        here.setTime(System.currentTimeMillis());
        // The fix is simulated before sign-in, so the main screen already has it to fill the
        // pick-up.
        shadowOf((LocationManager) host.app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        QUpMainActivity main = host.signIn(nationalPhone, "Ada", "Lovelace");
        see(main, "Ben Thanh Market");
        // The fare estimate must be on screen before the first tap, and the booking check and Cash
        // payment before the second; otherwise the taps could land on a screen still loading.
        see(main, "Estimated fare");
        host.click(main, R.id.btnRequestCab);
        see(main, "Check your booking");
        see(main, "Cash");
        host.click(main, R.id.btnRequestCab);
        return host.waitFor(MyBookDetailActivity.class, 15000);
    }

    /**
     * Substring match over every text AppHost.texts collects from the screen.
     */
    private static boolean shows(Activity activity, String text) {
        for (String t : AppHost.texts(activity)) {
            if (t.contains(text)) return true;
        }
        return false;
    }

    private void see(Activity activity, String text) {
        // An open dialog is added to the failure message, since a dialog may be what is hiding the
        // expected text.
        assertTrue("\"" + text + "\" not in " + AppHost.describe(activity) + (AppHost.dialog() == null ? "" : "\n dialog " + AppHost.texts(AppHost.dialog())),
                host.settle(15000, () -> shows(activity, text)));
    }

    private Booking stored(String bookId) {
        // Null once the booking has been removed from the local database, which is how the tests
        // check that a finished or cancelled booking is gone.
        return DatabaseManager.getInstance(host.app).getBook(bookId);
    }

    private static AlertDialog dialog() {
        // Casts the latest dialog to the support AlertDialog; any other dialog type throws
        // ClassCastException.
        return (AlertDialog) AppHost.dialog();
    }

    private static String dialogText() {
        // Reads the message view of the app's own dialog layout; callers first wait for that view
        // to exist.
        return ((TextView) dialog().findViewById(R.id.tv_content_mess)).getText().toString();
    }

    private ListView myBookings(QUpMainActivity main) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // The drawer entry with id 3. The wait below fails the test if no booking list appears
        // within five seconds.
        int pos = ((MenuAdapter) drawer.getAdapter()).getPositionById(3);
        drawer.performItemClick(null, pos, pos);
        assertTrue(host.settle(5000, () -> main.findViewById(R.id.lvMyBook) != null));
        // findViewById returns the first booking list in the screen; the paged test reaches its
        // second page's list separately.
        return main.findViewById(R.id.lvMyBook);
    }

    /** The person pulls the list down. */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The support SwipeRefreshLayout offers no public way to fire its listener, so the private
        // field is read by reflection. If the field is renamed, getDeclaredField throws
        // NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set first, as a real pull shows it before onRefresh is called.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * A TextView gives its text, and a ViewGroup gives its children's texts joined line by line;
     * any other view gives an empty string.
     */
    private static String text(android.view.View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            all.append(text(((android.view.ViewGroup) view).getChildAt(i))).append('\n');
        }
        return all.toString();
    }

    private void pick(SearchLocationActivity search, String term) {
        ((EditText) search.findViewById(R.id.edtSearch)).setText(term);
        ListView list = search.findViewById(R.id.lvLocation);
        // Item 0's view is built from the adapter, so the check works whether or not the row is
        // drawn. It waits until the top suggestion contains the typed term before tapping it.
        assertTrue(host.settle(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && text(list.getAdapter().getView(0, null, list)).contains(term)));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void myBookingsListTheBookingWhoseDetailFollowsTheDriver() {
        MyBookDetailActivity detail = book("2025551301");
        // The server's most recent booking, the one book just made.
        String id = server.lastBookId();
        see(detail, "Booking #" + id);
        see(detail, "Finding a driver");
        see(detail, "Ben Thanh Market");
        server.driver(id, "accept");
        see(detail, "Minh Tran");
        see(detail, "Driver on the way");
        see(detail, "51A-123.45");
        // The driver's acceptance is also saved locally as the CONFIRM status.
        assertEquals(Booking.CONFIRM, stored(id).getStatus());

        detail.onBackPressed();
        QUpMainActivity main = host.waitFor(QUpMainActivity.class, 10000);
        ListView list = myBookings(main);
        see(main, "Booking #" + id);
        see(main, "Driver on the way");
        // The only booking of this passenger is the first row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        detail = host.waitFor(MyBookDetailActivity.class, 5000);
        see(detail, "Minh Tran");

        server.driver(id, "arrive");
        see(detail, "Driver arrived and waiting");
        server.driver(id, "pickup");
        see(detail, "On board");
        server.driver(id, "dropoff");
        host.waitFor(PaymentCompletedActivity.class, 10000);
        // Drop-off ends on the payment-completed screen, and the booking leaves the local
        // database.
        assertNull(stored(id));
    }

    /** Bookings made elsewhere come from the server, 20 a page, the next page when scrolled to the end. */
    @Test
    public void reservationsComeFromTheServerPageByPageAndOnPull() throws Exception {
        host = new AppHost();
        QUpMainActivity main = host.signIn("2025551302", "Ada", "Lovelace");
        // Twenty-one bookings, one more than a page of 20, on days 01 to 21 as formatted by %02d.
        for (int i = 0; i < 21; i++) server.book("+12025551302", String.format("2035-01-%02dT08:00:00.000Z", i + 1));
        myBookings(main);
        ((TabLayout) main.findViewById(R.id.pagerTabStrip)).getTabAt(1).select();
        // The pager's second child is taken as the view of the second tab's page.
        android.view.View page = ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).getChildAt(1);
        ListView list = page.findViewById(R.id.lvMyBook);
        assertTrue(host.settle(10000, () -> list.getAdapter().getCount() == 20));
        // the reply to the next page is lost: the next scroll to the end asks for it again
        server.silent.add("gListBooking");
        try {
            list.setSelection(19);
            host.settle(1000, () -> false);
            // Moves the main looper's clock on 21 seconds, so whatever waits on the lost reply
            // runs out before the list is scrolled again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            host.settle(300, () -> false);
        } finally {
            // Removed in finally so that later requests, in this test and later ones, are answered
            // even if the steps above fail.
            server.silent.remove("gListBooking");
        }
        // Scrolling back up and down again reaches the end anew, which asks for the second page;
        // it holds the 21st booking.
        list.setSelection(0);
        host.settle(300, () -> false);
        list.setSelection(19);
        assertTrue(AppHost.describe(main), host.settle(10000, () -> list.getAdapter().getCount() == 21));

        // One more booking, later than the 21. The pull reloads from the first page, so the count
        // falls back to 20 and the new booking is shown.
        String later = server.book("+12025551302", "2035-02-01T08:00:00.000Z");
        pull(page.findViewById(R.id.swipe_refresh_list));
        assertTrue(host.settle(10000, () -> list.getAdapter().getCount() == 20));
        see(main, "Booking #" + later);
    }

    @Test
    public void cancellingAfterTheDriverArrivedShowsTheChargeAndDropsTheBooking() {
        MyBookDetailActivity detail = book("2025551303");
        String id = server.lastBookId();
        server.driver(id, "accept");
        server.driver(id, "arrive");
        see(detail, "Driver arrived and waiting");
        host.click(detail, R.id.btnCancelBook);
        // Waits until the confirmation dialog's message carries this booking's id, so a dialog
        // from an earlier step cannot pass the check.
        assertTrue(host.settle(10000, () -> dialog() != null && dialog().findViewById(R.id.tv_content_mess) != null
                && dialogText().contains("#" + id)));
        // The driver has already arrived, so the question states the cancellation charge.
        assertEquals("Cancelling now costs $2.00. Cancel booking #" + id + "?", dialogText());
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        QUpMainActivity main = host.waitFor(QUpMainActivity.class, 10000);
        assertEquals("Your booking was cancelled.", ShadowToast.getTextOfLatestToast());
        assertNull(stored(id));
        // The server no longer has this booking as its latest, and the screen and database both
        // show an empty list.
        assertFalse(id.equals(server.lastBookId()));
        ListView list = myBookings(main);
        assertTrue(host.settle(5000, () -> main.findViewById(R.id.tvEmpty).isShown()));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void noteDestinationAndExtraDestinationAreEdited() {
        MyBookDetailActivity detail = book("2025551304");
        String id = server.lastBookId();
        host.click(detail, R.id.tvEditNote);
        ((EditText) dialog().findViewById(R.id.edtNote)).setText("Gate 3, blue shirt");
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        see(detail, "Gate 3, blue shirt");
        assertEquals("Gate 3, blue shirt", stored(id).getNote());

        // The destination edit control must be showing before it can be tapped.
        assertTrue(host.settle(10000, () -> detail.findViewById(R.id.tvEditToBook).isShown()));
        host.click(detail, R.id.tvEditToBook);
        // Picks the first suggestion for the term; the search returns to the detail screen.
        pick(host.waitFor(SearchLocationActivity.class, 5000), "Notre-Dame");
        host.waitFor(MyBookDetailActivity.class, 5000);
        see(detail, "Saigon Notre-Dame Cathedral");
        assertTrue(stored(id).getDestination().getAddress().contains("Notre-Dame"));

        host.click(detail, R.id.tvEditExDestination);
        pick(host.waitFor(SearchLocationActivity.class, 5000), "Post Office");
        host.waitFor(MyBookDetailActivity.class, 5000);
        see(detail, "Saigon Central Post Office");
        // The extra destination is stored as a list, and the edit fills its first entry.
        assertTrue(stored(id).getExtraDestination().get(0).getAddress().contains("Post Office"));
    }

    @Test
    public void theDriverIsCalledTheTrackLinkSharedAndAWrongPickupReported() {
        MyBookDetailActivity detail = book("2025551305");
        String id = server.lastBookId();
        server.driver(id, "accept");
        see(detail, "Minh Tran");
        host.click(detail, R.id.btnCall);
        // host.outside records intents that leave the app, in order; the call button produces a
        // dial intent with the driver's number.
        Intent dial = host.outside.get(0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+84901000001", dial.getDataString());

        host.click(detail, R.id.btnLinkTrack);
        // The share intent comes only after a second step, so the test waits for a second recorded
        // intent.
        assertTrue(host.settle(10000, () -> host.outside.size() == 2));
        Intent chooser = host.outside.get(1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link is the server's address plus /track/trk and the booking id, the same
        // token form the push test uses.
        assertEquals(server.url() + "/track/trk" + id, share.getStringExtra(Intent.EXTRA_TEXT));

        server.driver(id, "pickup");
        see(detail, "On board");
        host.click(detail, R.id.btnWrongPsg);
        // Confirming the report makes the server create a new booking. The detail switches to it,
        // the old one leaves the local database and the new one is stored.
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        String again = server.lastBookId();
        assertFalse(id.equals(again));
        see(detail, "Booking #" + again);
        see(detail, "Finding a driver");
        assertNull(stored(id));
        assertNotNull(stored(again));
    }

    @Test
    public void chatMessagesAreSentResentAndReceived() throws Exception {
        MyBookDetailActivity detail = book("2025551306");
        String id = server.lastBookId();
        server.driver(id, "accept");
        // The message button shows only once a driver has accepted.
        assertTrue(host.settle(10000, () -> detail.findViewById(R.id.btnMessage).isShown()));
        host.click(detail, R.id.btnMessage);
        MessagesActivity chat = host.waitFor(MessagesActivity.class, 5000);
        see(chat, "Minh");
        ((EditText) chat.findViewById(R.id.edtContentMessage)).setText("I am at the gate");
        host.click(chat, R.id.btnSendMessage);
        see(chat, "I am at the gate");
        see(chat, "Sent");

        // Gson's lenient parser accepts the single-quoted keys and values of this payload.
        server.push(phone, "chat", new com.google.gson.JsonParser().parse(
                "{id:'drv-1',bookId:'" + id + "',message:'Two minutes away',time:'2026-01-01T08:00:00.000Z'}").getAsJsonObject());
        see(chat, "Two minutes away");
        see(chat, DateTimeUtils.formatDate("2026-01-01T08:00:00.000Z", chat)); // in the form a sent message shows

        // The connection is down: the message fails once its reply is overdue, and is sent again by a tap.
        int port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        server.stop();
        try {
            ((EditText) chat.findViewById(R.id.edtContentMessage)).setText("Are you near?");
            host.click(chat, R.id.btnSendMessage);
            // Moves the main looper on 25 seconds with the server down, so the unanswered send is
            // marked as failed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
            see(chat, "Not sent. Tap to send again.");
        } finally {
            // Restarted in finally so later steps and tests have a server even if the checks above
            // fail.
            server.start(port);
        }
        // The wait's result is not asserted; the retry below fails on its own if the connection
        // never returns.
        host.settle(8000, () -> shows(chat, "Connected"));
        ListView list = chat.findViewById(R.id.lvMessage);
        int last = list.getAdapter().getCount() - 1;
        // The failed message is the last row; tapping its bubble sends it again.
        list.getAdapter().getView(last, null, list).findViewById(R.id.llMessage).performClick();
        assertTrue(AppHost.describe(chat), host.settle(10000, () -> !shows(chat, "Not sent")));
        // Three messages: the two sent by the passenger and the one pushed from the driver.
        assertEquals(3, DatabaseManager.getInstance(host.app).getMessages(id).size());
    }

    @Test
    public void pushNotificationsUpdateTheBookingAndOpenItsScreen() throws Exception {
        MyBookDetailActivity detail = book("2025551307");
        String id = server.lastBookId();
        // The service is built through Robolectric's lifecycle, and messages are handed to
        // onMessageReceived directly instead of arriving through Firebase.
        NotificationService push = Robolectric.buildService(NotificationService.class).create().get();
        push.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("action", "accept")
                .addData("data", "{\"bookId\":\"" + id + "\",\"status\":\"booked\",\"currencyISO\":\"USD\",\"token\":\"trk" + id
                        + "\",\"drvInfo\":{\"firstName\":\"Lan\",\"lastName\":\"Nguyen\",\"phone\":\"+84901000002\",\"plateNumber\":\"51B-678.90\","
                        + "\"liked\":\"8\",\"avatar\":\"images/driver/drv2.png\",\"vehicleAvatar\":\"\",\"vhcPhone\":\"\","
                        + "\"vehicleMakeName\":\"Ford\",\"vehicleModelName\":\"Everest\",\"userId\":\"drv2\"}}").build());
        see(detail, "Lan Nguyen");
        assertEquals(Booking.CONFIRM, stored(id).getStatus());
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Exactly one notification. Its content intent opens the booking detail, with the booking
        // id in the "book" extra.
        assertEquals(1, shown.size());
        Intent target = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MyBookDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(id, target.getStringExtra("book"));

        push.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("action", "editBooking")
                .addData("data", "{\"bookId\":\"" + id + "\",\"dt\":{\"request\":{\"note\":\"Changed by the operator\"}}}").build());
        // An edit pushed by the operator changes the note both on screen and in the local booking.
        see(detail, "Changed by the operator");
        assertEquals("Changed by the operator", stored(id).getNote());

        push.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("action", "noShow")
                .addData("data", "{\"bookId\":\"" + id + "\",\"charge\":true,\"ticketDetail\":\"{\\\"bookId\\\":\\\"" + id
                        + "\\\",\\\"total\\\":2,\\\"currencyISO\\\":\\\"USD\\\"}\"}").build());
        assertNull(stored(id));
        shown = shadowOf(notifications).getAllNotifications();
        target = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // After the no-show, the first notification listed opens the receipt instead of the
        // booking.
        assertEquals(ReceiptDetailActivity.class.getName(), target.getComponent().getClassName());
        // Sending the pending intent stands for tapping the notification.
        shown.get(0).contentIntent.send();
        host.waitFor(ReceiptDetailActivity.class, 5000);
    }
}
