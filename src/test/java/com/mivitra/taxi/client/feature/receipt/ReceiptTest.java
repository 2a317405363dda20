/*
 * Robolectric tests drive the passenger app against the test server behind AppHost. The server's
 * driver moves each ride to its drop off, the payment screens that follow are rated, and then the
 * receipt list, its detail dialogs and its email sending are checked against what the server
 * holds. Most waits are host.settle calls whose condition reads the server's per-passenger JSON or
 * the screen. Another test holds back one server reply to reach the retry text and checks the log
 * kept for upload, and a last one opens a receipt from a notification that carries no receipt.
 */
package com.mivitra.taxi.client.feature.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.feature.inbox.InboxTest;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.ReportDatabase;

@RunWith(RobolectricTestRunner.class)
public class ReceiptTest {
    /**
     * The passenger's number without its country code; the server keys the passenger by it with
     * "+1" in front, as rating() and the final mail check do.
     */
    private static final String PHONE = "2025550141";

    /** Has the server's driver take the booking to its drop off. */
    private static void rideToTheEnd(AppHost host, String bookId) {
        // The three driver steps go in this order, the server must accept each one, and a
        // one-second settle after each lets the app take in the change before the next step.
        for (String step : new String[]{"accept", "pickup", "dropoff"}) {
            assertTrue(AppHost.server().driver(bookId, step));
            host.settle(1000, () -> false);
        }
    }

    /** The rating the server received for the booking, or null. */
    private static JsonObject rating(String bookId) {
        // Reads the whole JSON the server holds for the passenger and scans its ratings array for
        // this booking's entry; returning null while there is none lets callers poll with settle
        // until the rating arrives.
        for (JsonElement e : JsonParser.parseString(AppHost.server().held("+1" + PHONE)).getAsJsonObject().getAsJsonArray("ratings")) {
            if (bookId.equals(e.getAsJsonObject().get("bookId").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Opens the email action from the detail screen's toolbar menu and sends the receipt. A null
     * email asserts that the dialog comes filled with the account's own address and keeps it; any
     * other value is typed over it before the positive button.
     */
    private static void sendReceiptTo(AppHost host, Activity detail, String email) {
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_email, 0);
        host.settle(200, () -> false);
        EditText to = AppHost.dialog().findViewById(R.id.edtEmailTo);
        if (email == null) {
            assertEquals("ada@example.com", to.getText().toString());
        } else {
            to.setText(email);
        }
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void aFinishedRideIsPaidRatedAndItsReceiptListedShownAndMailed() {
        AppHost host = new AppHost();
        // The simulated GPS fix is set before sign-in so the booking page can resolve a pickup and
        // an estimate.
        LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(10.7726);
        here.setLongitude(106.6981);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        QUpMainActivity main = host.signIn(PHONE, "Ada", "Lovelace");
        host.settle(10000, () -> AppHost.texts(main).contains("Book now") && AppHost.texts(main).toString().contains("Estimated fare"));
        // The first tap brings up the confirmation and the second, two seconds later, sends the
        // booking; the server then records its id.
        host.click(main, R.id.btnRequestCab);
        host.settle(2000, () -> false);
        host.click(main, R.id.btnRequestCab);
        host.settle(10000, () -> AppHost.server().lastBookId() != null);
        String first = AppHost.server().lastBookId();
        rideToTheEnd(host, first);
        PaymentCompletedActivity firstPaid = host.waitFor(PaymentCompletedActivity.class, 10000);
        // a second ride, booked elsewhere, ends while the first waits for its rating: it is shown first
        String second = AppHost.server().book("+1" + PHONE, "Now");
        rideToTheEnd(host, second);
        // Waits until the first ride's payment screen is no longer the current one, because the
        // second ride's screen has come up in front of it.
        host.settle(5000, () -> host.current() != firstPaid);
        PaymentCompletedActivity paid = host.waitFor(PaymentCompletedActivity.class, 1000);
        assertTrue(AppHost.texts(paid).contains("$4.00"));
        assertTrue(AppHost.texts(paid).contains("You paid in cash"));
        // a bad rating needs a comment
        if (paid.findViewById(R.id.rgLike).getVisibility() == View.VISIBLE) {
            paid.findViewById(R.id.rbDislike).performClick();
        } else {
            ((RatingBar) paid.findViewById(R.id.rtDriver)).setRating(2);
        }
        host.click(paid, R.id.btnNoThanksPayment);
        // Without a comment the bad rating is refused with a toast, and the screen stays open.
        assertEquals("Please tell us what went wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(paid.isFinishing());
        ((EditText) paid.findViewById(R.id.edtComment)).setText("Took a long way round");
        host.click(paid, R.id.btnNoThanksPayment);
        // Polls the server until the second ride's rating lands, then checks that the typed
        // comment went with it.
        host.settle(5000, () -> rating(second) != null);
        assertEquals("Took a long way round", rating(second).getAsJsonObject("driver").get("comment").getAsString());
        // then the first ride's receipt; a good rating needs no comment, and the main screen follows
        PaymentCompletedActivity next = host.waitFor(PaymentCompletedActivity.class, 5000);
        // A new payment screen for the first ride, a different instance from the one just closed.
        assertTrue(next != paid && !next.isFinishing());
        ((RatingBar) next.findViewById(R.id.rtDriver)).setRating(5);
        ((RatingBar) next.findViewById(R.id.rtVehicle)).setRating(5);
        host.click(next, R.id.btnNoThanksPayment);
        QUpMainActivity home = host.waitFor(QUpMainActivity.class, 10000);
        host.settle(5000, () -> rating(first) != null);
        // The good rating is sent with an empty comment string rather than with no comment field.
        assertEquals("", rating(first).getAsJsonObject("driver").get("comment").getAsString());

        // Menu entry 4 shows the receipt list; both rides must be listed before the first row is
        // opened.
        InboxTest.openMenu(host, home, 4);
        ListView list = home.findViewById(R.id.lvReceipt);
        host.settle(10000, () -> list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ReceiptDetailActivity detail = host.waitFor(ReceiptDetailActivity.class, 5000);
        assertEquals("$4.00", ((TextView) detail.findViewById(R.id.tvTotalRC)).getText().toString());
        // Tapping the subtotal row opens the fare breakdown, whose basic fare equals the $4.00
        // total; the negative button closes it.
        host.click(detail, R.id.llSubtotal);
        assertEquals("$4.00", ((TextView) AppHost.dialog().findViewById(R.id.tvBasicFare)).getText().toString());
        host.clickDialog(DialogInterface.BUTTON_NEGATIVE);

        // A malformed address is refused with a toast before anything is sent; the second try
        // keeps the prefilled address.
        sendReceiptTo(host, detail, "ada@example");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        sendReceiptTo(host, detail, null);
        // Waits for the success toast, then the server must hold a mail entry whose first email is
        // the account's.
        host.settle(5000, () -> ShadowToast.getTextOfLatestToast().startsWith("The receipt was sent"));
        assertEquals("The receipt was sent to ada@example.com.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.server().held("+1" + PHONE).contains("\"mails\":[{\"email\":\"ada@example.com\""));
    }

    /** 21 rides taken elsewhere: 20 receipts a page, the next when scrolled to the end; a receipt lists its ride's services. */
    @Test
    public void receiptsComePageByPageAndADetailListsTheServices() {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025551291", "Ada", "Lovelace");
        // The server creates 21 finished rides for this passenger, each with the same two
        // services.
        AppHost.server().rides("+12025551291", 21, "Child seat", "Pet friendly");
        InboxTest.openMenu(host, main, 4);
        ListView list = main.findViewById(R.id.lvReceipt);
        // The first page holds 20 receipts; selecting row 19, the last one, reaches the end of the
        // list and brings in the 21st.
        assertTrue(host.settle(10000, () -> list.getAdapter().getCount() == 20));
        list.setSelection(19);
        assertTrue(host.settle(10000, () -> list.getAdapter().getCount() == 21));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ReceiptDetailActivity detail = host.waitFor(ReceiptDetailActivity.class, 5000);
        // The total is $9.00, and the $5.00 services fee is the $2.00 and $3.00 of the two
        // services listed below.
        assertEquals("$9.00", ((TextView) detail.findViewById(R.id.tvTotalRC)).getText().toString());
        host.click(detail, R.id.llSubtotal);
        assertEquals("$5.00", ((TextView) AppHost.dialog().findViewById(R.id.tvAddServicesFee)).getText().toString());
        // Tapping the fee row turns the dialog into the service list; the short settle lets it
        // switch.
        AppHost.dialog().findViewById(R.id.llAddServicesFee).performClick();
        host.settle(300, () -> false);
        String services = AppHost.texts(AppHost.dialog()).toString();
        assertTrue(services, services.contains("Child seat, $2.00, Pet friendly, $3.00"));
        // its back button shows the breakdown again
        host.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("$9.00", ((TextView) AppHost.dialog().findViewById(R.id.tvSubTotal)).getText().toString());
    }

    @Test
    public void aLostReplyShowsTheRetryTextAndATapRetries() throws Exception {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025550142", "Ada", "Lovelace");
        // The server stops answering the ticket list action, so the receipt page's request gets no
        // reply until the name is removed again.
        AppHost.server().silent.add("listTicketsByUserAndStatus");
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh")); // the device's zone, UTC+7
        // Both the silence and the time zone are undone in finally, so later tests see an
        // answering server and the default zone.
        try {
            InboxTest.openMenu(host, main, 4);
            host.settle(1000, () -> false);
            // Moves the main looper's clock 21 seconds ahead, so work timed on it comes due
            // without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            host.settle(300, () -> false);
        } finally {
            AppHost.server().silent.remove("listTicketsByUserAndStatus");
            TimeZone.setDefault(zone);
        }
        TextView empty = main.findViewById(R.id.tvNoResult);
        assertEquals("No connection. Tap to try again.", empty.getText().toString());
        // With the server answering again, the tap sends the request once more and the empty reply
        // brings the empty-list text.
        empty.performClick();
        host.settle(5000, () -> "Nothing here yet.".equals(empty.getText().toString()));
        assertEquals("Nothing here yet.", empty.getText().toString());
        // The lost reply is logged for the upload with its time in UTC.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        boolean logged = false;
        for (JsonElement log : ReportDatabase.getInstance(host.app).getLog().values()) {
            // An entry counts only if its event names the lost action and its time, read as UTC,
            // lies within an hour (3,600,000 ms) of now. A UTC+7 local time marked Z would be 7
            // hours (25,200,000 ms) off and fail this check.
            logged |= log.getAsJsonObject().get("event").getAsString().equals("socket_listTicketsByUserAndStatus")
                    && Math.abs(utc.parse(log.getAsJsonObject().get("time").getAsString()).getTime() - System.currentTimeMillis()) < 3600000;
        }
        assertTrue(logged);

        main.recreate(); // nothing was listed to keep: the list is asked for again
        // recreate replaces the activity, so the wait first needs a new current activity and then
        // the empty text on that new screen.
        host.settle(5000, () -> host.current() != main && "Nothing here yet.".equals(((TextView) host.current().findViewById(R.id.tvNoResult)).getText().toString()));
        assertEquals("Nothing here yet.", ((TextView) host.current().findViewById(R.id.tvNoResult)).getText().toString());
    }

    /** A receipt notification whose receipt is missing leaves for the main screen. */
    @Test
    public void aNotificationWithoutItsReceiptLeaves() {
        AppHost host = new AppHost();
        // Only the notification flag is set and no receipt is given, so the detail screen is
        // already finishing when launch returns.
        Intent intent = new Intent(host.app, ReceiptDetailActivity.class).putExtra("is_from_notification", true);
        assertTrue(host.launch(ReceiptDetailActivity.class, intent).isFinishing());
        host.waitFor(QUpMainActivity.class, 5000);
    }
}
