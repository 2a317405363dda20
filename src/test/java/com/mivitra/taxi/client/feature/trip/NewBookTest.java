/*
 * Robolectric tests of the booking page as a new passenger sees it, signed in at a simulated GPS
 * position. Each test drives the page through taps on its views, the search screen and its
 * dialogs. It then checks what is shown, the route lines on the map, the booking stored in the
 * app's database and the JSON the app sent to the test server. Every test calls start first to set
 * the position and the main field, and showing and waitShowing look for text on the screen, in an
 * open dialog or in the last toast. Server changes made inside a test are undone in finally
 * blocks.
 */
package com.mivitra.taxi.client.feature.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.feature.launch.SplashActivity;
import com.mivitra.taxi.client.feature.location.SearchLocationActivity;
import com.mivitra.taxi.client.feature.mybook.MyBookDetailActivity;
import com.mivitra.taxi.client.feature.trip.request.VehicleTypeRadio;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.Booking;
import unnamed.DatabaseManager;

/** The booking page (NewBookFragment) as a new passenger uses it right after signing in. */
@RunWith(RobolectricTestRunner.class)
public class NewBookTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host; main is set by
     * start or, after a restart, by waiting for the main screen again.
     */
    private final AppHost host = new AppHost();
    private QUpMainActivity main;

    /** The device stands at (lat, lng); a new passenger signs in and the page names the pickup. */
    private void start(String phone, double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        // The fix is simulated before signIn so the page's first location lookup finds it.
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        main = host.signIn(phone, "Ada", "Lovelace");
        TextView pickup = main.findViewById(R.id.tvAddFromPickUp);
        // Waits until the pickup field holds a real address: not empty, not the getting-address
        // text and not the Set pickup placeholder.
        host.settle(15000, () -> pickup.getText().length() > 0 && !pickup.getText().toString().equals(main.getString(R.string.getting_address))
                && !pickup.getText().toString().equals("Set pickup"));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean showing(String text) {
        // Gathers the texts of the current screen and of any open dialog. The check is a substring
        // of the joined list, so a text may sit inside a longer one, while the latest toast must
        // match exactly.
        List<String> seen = new ArrayList<>(AppHost.texts(host.current()));
        Dialog dialog = AppHost.dialog();
        if (dialog != null) seen.addAll(AppHost.texts(dialog));
        return seen.toString().contains(text) || text.equals(ShadowToast.getTextOfLatestToast());
    }

    private void waitShowing(String text) {
        host.settle(10000, () -> showing(text));
        // On failure the message lists the screen's description and the dialog's texts, so a
        // missing text can be traced.
        assertTrue("\"" + text + "\" not on " + AppHost.describe(host.current())
                + (AppHost.dialog() != null ? "\n dialog " + AppHost.texts(AppHost.dialog()) : ""), showing(text));
    }

    /** Taps the destination field and picks the first place the search finds for the text. */
    private void chooseDestination(int field, String search) {
        host.click(main, field);
        SearchLocationActivity screen = host.waitFor(SearchLocationActivity.class, 5000);
        ((EditText) screen.findViewById(R.id.edtSearch)).setText(search);
        ListView list = screen.findViewById(R.id.lvLocation);
        // Waits for the search to fill the list, then taps the first row, which returns to the
        // main screen.
        host.settle(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        host.waitFor(QUpMainActivity.class, 10000);
    }

    private SupportMapFragment mapFragment() {
        // The map is a child fragment of NewBookFragment, so the child fragments of each such
        // fragment are searched; null is returned if none holds a map.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof NewBookFragment)) continue;
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof SupportMapFragment) return (SupportMapFragment) child;
            }
        }
        return null;
    }

    private GoogleMap map() {
        // A one-element array lets the callback lambda store the map; settle waits up to 2 s for
        // it, so null comes back if the callback never runs.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment().getMapAsync(m -> map[0] = m);
        host.settle(2000, () -> map[0] != null);
        return map[0];
    }

    private void book() {
        // The first tap opens the confirmation, which is waited for; the second tap sends the
        // booking.
        host.click(main, R.id.btnRequestCab);
        waitShowing("Check your booking");
        host.click(main, R.id.btnRequestCab);
    }

    @Test
    public void bookNowFromTheDevicesPlaceToASearchedOne() {
        start("2025551101", 10.7726, 106.6982);
        assertEquals("Ben Thanh Market, Le Loi, Ben Thanh, District 1, Ho Chi Minh City", text(R.id.tvAddFromPickUp));
        waitShowing("SUV");
        waitShowing("Estimated fare: $4.00");
        chooseDestination(R.id.tvAddToPickUp, "Landmark 81");
        // Waits both for the searched place in the field and for the $4.00 estimate to be
        // replaced.
        host.settle(10000, () -> text(R.id.tvAddToPickUp).contains("Landmark 81") && !showing("Estimated fare: $4.00"));
        assertTrue(text(R.id.tvAddToPickUp), text(R.id.tvAddToPickUp).startsWith("Landmark 81"));
        // A single polyline, the route to the chosen destination.
        assertEquals(1, map().getPolylines().size());
        chooseDestination(R.id.imAddDestination, "Opera House");
        host.settle(10000, () -> text(R.id.tvAddDestinationAdditional).startsWith("Saigon Opera House"));
        // The swap button makes the extra destination the main one.
        host.click(main, R.id.imbChangeAdd);
        assertTrue(text(R.id.tvAddToPickUp), text(R.id.tvAddToPickUp).startsWith("Saigon Opera House"));
        host.click(main, R.id.imvRemoveAdditionalAdd);
        assertEquals(View.GONE, main.findViewById(R.id.llDestinationAdditional).getVisibility());
        book();
        MyBookDetailActivity detail = host.waitFor(MyBookDetailActivity.class, 10000);
        // The booking id is the digits of the detail screen's first text; the stored booking with
        // that id must carry the swapped destination.
        String bookId = AppHost.texts(detail).get(0).replaceAll("\\D", "");
        Booking stored = DatabaseManager.getInstance(host.app).getBook(bookId);
        assertTrue(AppHost.describe(detail), stored != null && stored.getDestination().getAddress().startsWith("Saigon Opera House"));
        waitShowing("Saigon Opera House");
    }

    /** A finger drags the map so that the pin points at another place: that place becomes the pickup. Clearing the destination drops the route. */
    @Test
    public void draggingTheMapSetsThePickupAndTheDestinationClears() {
        start("2025551107", 10.7726, 106.6982);
        chooseDestination(R.id.tvAddToPickUp, "Landmark 81");
        host.settle(10000, () -> map().getPolylines().size() == 1);
        View gestures = mapFragment().getView();
        // A down event, a camera move and an up event at another point together stand for a drag;
        // the camera's new centre is then expected as the pickup.
        gestures.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10.7770, 106.6953), 15)); // what the drag does to the map
        gestures.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 200, 400, 0));
        host.settle(10000, () -> text(R.id.tvAddFromPickUp).startsWith("Independence Palace"));
        host.settle(6000, () -> false); // the map checks its place every 5 s: fitting the route is no drag
        assertEquals("Independence Palace, 135 Nam Ky Khoi Nghia, District 1, Ho Chi Minh City", text(R.id.tvAddFromPickUp));
        // Clearing the destination empties its field and drops the route line.
        host.click(main, R.id.imClearDestination);
        assertEquals("", text(R.id.tvAddToPickUp));
        assertEquals(0, map().getPolylines().size());
    }

    @Test
    public void outsideTheFleetsZoneNoBooking() {
        // A position outside the fleet's zone shows the no-support text, and the request button
        // then brings no confirmation.
        start("2025551102", 21.0285, 105.8542);
        host.settle(10000, () -> main.findViewById(R.id.tvNoSupArea).getVisibility() == View.VISIBLE);
        waitShowing(main.getString(R.string.no_support_area));
        host.click(main, R.id.btnRequestCab);
        assertTrue(AppHost.describe(main), !showing("Check your booking"));
    }

    /** A shared ride (SUV) there and back: the fare is asked again with both, and the booking carries them and the note. */
    @Test
    public void sharedRoundTripWithANote() {
        start("2025551108", 10.7726, 106.6982);
        waitShowing("SUV");
        // The SUV radio is found in the view tree by its text and tapped.
        radio(main.getWindow().getDecorView(), "SUV").performClick();
        chooseDestination(R.id.tvAddToPickUp, "Landmark 81");
        host.settle(10000, () -> main.findViewById(R.id.cbRoundTrip).getVisibility() == View.VISIBLE);
        // Round trip makes ride sharing appear. With both checked the fare is asked for again, and
        // the eta request must carry typeRate 2 and rideSharing true.
        host.click(main, R.id.cbRoundTrip);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llRideSharing).getVisibility());
        host.click(main, R.id.cbRideSharing);
        assertTrue(host.settle(10000, () -> sent("eta", "\"typeRate\":2", "\"rideSharing\":true")));
        host.click(main, R.id.btnRequestCab);
        waitShowing("Check your booking");
        ((EditText) main.findViewById(R.id.edtNote)).setText("Gate 3, blue door");
        host.click(main, R.id.btnRequestCab);
        host.waitFor(MyBookDetailActivity.class, 10000);
        waitShowing("Gate 3, blue door");
        // The booking request carries the same values plus type 4, and the note typed on the
        // confirmation shows on the detail screen.
        assertTrue(sent("rq", "\"type\":4", "\"typeRate\":2", "\"rideSharing\":true"));
    }

    /** A passenger whom a company has made its traveler books business travel: the company's id and corporate payment go with it. */
    @Test
    public void businessTravelGoesToTheCompany() {
        start("2025551109", 10.7726, 106.6982);
        // The card and the company link are made on the server after sign-in, so the app is
        // restarted from the splash to load them.
        AppHost.server().addCard("+12025551109", "4242424242424242");
        AppHost.server().traveler("+12025551109", "acme");
        host.restart();
        host.launch(SplashActivity.class);
        main = host.waitFor(QUpMainActivity.class, 30000);
        waitShowing("Estimated fare");
        assertEquals(View.VISIBLE, main.findViewById(R.id.llCorporateInfo).getVisibility());
        host.click(main, R.id.rbBusiness);
        host.click(main, R.id.btnRequestCab);
        // The confirmation shows the saved card's last digits, and the request must name the
        // company and the corporate payment type.
        waitShowing("***4242");
        host.click(main, R.id.btnRequestCab);
        host.waitFor(MyBookDetailActivity.class, 10000);
        assertTrue(sent("rq", "\"travelerType\":1", "\"corporateId\":\"acme\"", "\"paymentType\":4"));
    }

    /** Whether the app's last action of this name sent all these parts of JSON. */
    private static boolean sent(String action, String... parts) {
        // String.valueOf turns a missing payload into the text null, which matches no part, so the
        // result is false rather than an exception. The loop returns false at the first part not
        // found, so every part must appear.
        String payload = String.valueOf(AppHost.server().received(action));
        for (String part : parts) if (!payload.contains(part)) return false;
        return true;
    }

    private void pickTime(Calendar at) {
        Dialog dialog = AppHost.dialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentMinute(at.get(Calendar.MINUTE));
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void bookLaterWithinTheFleetsLimits() {
        start("2025551103", 10.7726, 106.6982);
        waitShowing("Sedan");
        Calendar at = Calendar.getInstance();
        // Five minutes ahead is under the 15-minute minimum. Adding 40 days then gives 40 days and
        // 5 minutes, past the 30-day limit.
        at.add(Calendar.MINUTE, 5);
        host.click(main, R.id.btnPreBook);
        pickTime(at);
        waitShowing("Book at least 15 minutes ahead.");
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        at.add(Calendar.DAY_OF_MONTH, 40);
        host.click(main, R.id.btnPreBook);
        pickTime(at);
        waitShowing("You can book at most 30 days ahead.");
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Both refusals leave the pickup time at Now.
        assertEquals("Now", text(R.id.tvTimePickup));
        at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 3);
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar", "EG")); // a language that writes its own digits
        try {
            host.click(main, R.id.btnPreBook);
            pickTime(at);
        } finally {
            Locale.setDefault(locale);
        }
        // The picked time replaces Now; the pre-book button then opens the confirmation and sends
        // the booking.
        host.settle(2000, () -> !text(R.id.tvTimePickup).equals("Now"));
        host.click(main, R.id.btnPreBook);
        waitShowing("Check your booking");
        host.click(main, R.id.btnPreBook);
        MyBookDetailActivity detail = host.waitFor(MyBookDetailActivity.class, 10000);
        String bookId = AppHost.texts(detail).get(0).replaceAll("\\D", "");
        // The stored booking must have the pre-book status.
        assertTrue(AppHost.describe(detail), DatabaseManager.getInstance(host.app).getBook(bookId).getStatus() == Booking.PRE);
        // pickUpTime must be an ISO date and time in ASCII digits ending in Z for UTC, even though
        // the time was picked under the Arabic locale.
        assertTrue(AppHost.server().received("rq"), AppHost.server().received("rq").matches(".*\"pickUpTime\":\"[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9:.]+Z\".*"));
    }

    /** The SUV, which has no hourly packages, then hourly: the page offers the car that has them. */
    @Test
    public void hourlyAfterACarWithoutPackages() {
        start("2025551110", 10.7726, 106.6982);
        waitShowing("SUV");
        radio(main.getWindow().getDecorView(), "SUV").performClick();
        ((Spinner) main.findViewById(R.id.spnBookType)).setSelection(1);
        Spinner hourly = main.findViewById(R.id.spnHourly);
        host.settle(10000, () -> hourly.getAdapter() != null && hourly.getAdapter().getCount() == 2 && !showing("SUV"));
        waitShowing("2 hours");
        assertTrue(AppHost.describe(main), !showing("SUV"));
    }

    @Test
    public void airportPickupExtrasAndHourly() {
        // A position at the airport makes the flight info and meet-and-greet sections appear.
        start("2025551104", 10.8185, 106.6588);
        host.settle(10000, () -> main.findViewById(R.id.llFlightInfo).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.containMeetGreet).getVisibility());
        ((EditText) main.findViewById(R.id.edtFlight)).setText("VN213");
        host.click(main, R.id.btnApplyAirline);
        waitShowing("VN213 (VVNB - VVTS)"); // the airline's IATA code and the flight's digits
        // Confirms the flight that was found; the page then marks it applied.
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitShowing("Applied");

        host.click(main, R.id.tvAddServices);
        ListView services = AppHost.dialog().findViewById(R.id.lvServices);
        View row = services.getAdapter().getView(0, null, services);
        ((Switch) row.findViewById(R.id.cbService)).setChecked(true);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitShowing("1 additional services: $2.00");

        Spinner bookType = main.findViewById(R.id.spnBookType);
        bookType.setSelection(1);
        Spinner hourly = main.findViewById(R.id.spnHourly);
        host.settle(10000, () -> hourly.getAdapter() != null && hourly.getAdapter().getCount() == 2);
        // Picks the second of the two hourly packages; its name and the estimate both show $45.00.
        hourly.setSelection(1);
        waitShowing("Estimated fare: $45.00");
        waitShowing("4 hours - ($45.00)");
        book();
        host.waitFor(MyBookDetailActivity.class, 10000);
        // The request must carry the typed flight number, the flight ident and a departure time.
        assertTrue(AppHost.server().received("rq"), sent("rq", "\"flightNumber\":\"VN213\"", "\"ident\":\"HVN213\"", "\"departuretime\""));
    }

    @Test
    public void promoFromTheListOrTyped() {
        start("2025551105", 10.7726, 106.6982);
        waitShowing("Sedan");
        radio(main.getWindow().getDecorView(), "Sedan").performClick(); // the chosen car again: its prices
        host.settle(10000, () -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.tvMinFare) != null);
        // The price dialog's minimum fare is checked, and the dialog is dismissed before the
        // booking starts.
        assertEquals("$4.00", ((TextView) AppHost.dialog().findViewById(R.id.tvMinFare)).getText().toString());
        AppHost.dialog().dismiss();
        host.click(main, R.id.btnRequestCab);
        waitShowing("Check your booking");
        // The promo row lists the codes on offer; accepting takes the listed one.
        host.click(main, R.id.containPromo);
        host.settle(10000, () -> AppHost.dialog() != null);
        waitShowing("WELCOME10");
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.settle(10000, () -> text(R.id.tvPromoCode).startsWith("WELCOME10"));
        assertTrue(text(R.id.tvPromoCode), text(R.id.tvPromoCode).startsWith("WELCOME10"));

        host.click(main, R.id.containPromo);
        host.settle(10000, () -> AppHost.dialog() != null);
        // The add-promo row opens a field for typing a code; the server refuses an unknown one.
        AppHost.dialog().findViewById(R.id.tvAddPromo).performClick();
        host.settle(500, () -> false);
        ((EditText) AppHost.dialog().findViewById(R.id.edtPromo)).setText("NOPE");
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitShowing("Invalid promo code");
    }

    @Test
    public void priceSheetWithoutSomeRatesAndAServiceRowShownAgain() {
        start("2025551127", 10.7726, 106.6982);
        waitShowing("Sedan");
        try {
            // Sets Sedan's rate fields to null on the server; finally puts back 0.6 and USD for
            // later tests.
            AppHost.server().vehicleRate("demo", "Sedan", "feeAfterSecondDistance", null);
            radio(main.getWindow().getDecorView(), "Sedan").performClick();
            host.settle(10000, () -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.tvPerKm) != null);
            // With the second-distance fee gone, the per-km price still shows, here $0.70.
            assertEquals("$0.70", ((TextView) AppHost.dialog().findViewById(R.id.tvPerKm)).getText().toString());
            AppHost.dialog().dismiss();
            AppHost.server().vehicleRate("demo", "Sedan", "currencyISO", null);
            radio(main.getWindow().getDecorView(), "Sedan").performClick();
            host.settle(10000, () -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.llInfoFare) != null);
            // Without a currency, the fare info block is hidden.
            assertEquals(View.GONE, AppHost.dialog().findViewById(R.id.llInfoFare).getVisibility());
            AppHost.dialog().dismiss();
        } finally {
            AppHost.server().vehicleRate("demo", "Sedan", "feeAfterSecondDistance", 0.6);
            AppHost.server().vehicleRate("demo", "Sedan", "currencyISO", "USD");
        }

        host.click(main, R.id.tvAddServices);
        ListView services = AppHost.dialog().findViewById(R.id.lvServices);
        View row = services.getAdapter().getView(0, null, services);
        ((Switch) row.findViewById(R.id.cbService)).setChecked(true);
        // Passing the row back as convertView mimics a scrolled list reusing it; the switch must
        // stay on.
        services.getAdapter().getView(0, row, services); // scrolled off and back
        assertTrue(((Switch) row.findViewById(R.id.cbService)).isChecked());
    }

    /** Picks the row of the card picker that shows the text (the passenger's cards, then cash). */
    private void chooseCard(String shown) {
        // Opens the card picker and waits for its list; every row whose texts hold the wanted
        // digits is tapped, then the choice is confirmed.
        host.click(main, R.id.tvCreditCard);
        host.settle(10000, () -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.lvCards) != null);
        ListView cards = AppHost.dialog().findViewById(R.id.lvCards);
        for (int row = 0; row < cards.getAdapter().getCount(); row++) {
            View view = cards.getAdapter().getView(row, null, cards);
            if (!AppHost.texts(AppHost.dialog()).isEmpty() && texts(view).contains(shown)) cards.performItemClick(view, row, row);
        }
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    private static String texts(View view) {
        // A TextView gives its own text, and a group joins its children's texts depth first, each
        // followed by a space; any other view gives an empty string.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((android.view.ViewGroup) view).getChildAt(i))).append(' ');
        }
        return out.toString();
    }

    private void leaveDetail() {
        // Closes the booking detail and waits for the main screen, so the next booking starts from
        // the page.
        host.waitFor(MyBookDetailActivity.class, 10000).finish();
        host.waitFor(QUpMainActivity.class, 5000);
    }

    @Test
    public void cardsAndTheServersRefusals() {
        start("2025551106", 10.7726, 106.6982);
        AppHost.server().addCard("+12025551106", "4242424242424242");
        AppHost.server().addCard("+12025551106", "4000000000000002");
        waitShowing("Sedan");
        // A first booking with the default payment.
        book();
        leaveDetail();
        host.click(main, R.id.btnRequestCab);
        waitShowing("Check your booking");
        chooseCard("4242");
        waitShowing("***4242");
        host.click(main, R.id.btnRequestCab);
        MyBookDetailActivity detail = host.waitFor(MyBookDetailActivity.class, 10000);
        String bookId = AppHost.texts(detail).get(0).replaceAll("\\D", "");
        // The stored card mask hides all but the last four digits.
        assertEquals("XXXXXXXXXXXX4242", DatabaseManager.getInstance(host.app).getBook(bookId).getCardMask());
        leaveDetail();
        host.click(main, R.id.btnRequestCab);
        waitShowing("Check your booking");
        // The second card is refused with the credit error. Going back to the first card then
        // meets the booking limit error.
        chooseCard("0002");
        host.click(main, R.id.btnRequestCab);
        waitShowing(main.getString(R.string.error_credit));
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        chooseCard("4242");
        host.click(main, R.id.btnRequestCab);
        waitShowing(main.getString(R.string.error_book_limit));
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The blacklist and the booking notice each make the server refuse the request with their
        // own message; both are undone afterwards, the notice in finally.
        AppHost.server().blacklist.add("+12025551106");
        host.click(main, R.id.btnRequestCab);
        waitShowing(main.getString(R.string.error_black_list));
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        AppHost.server().blacklist.remove("+12025551106");
        AppHost.server().bookingNotice = "Bookings resume at 6 am.";
        try {
            host.click(main, R.id.btnRequestCab);
            waitShowing("Bookings resume at 6 am.");
        } finally {
            AppHost.server().bookingNotice = null;
        }
    }

    private static View radio(View view, String name) {
        // Searches depth first for the VehicleTypeRadio whose text equals the name, and returns
        // the first one found, or null.
        if (view instanceof VehicleTypeRadio && name.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = radio(((android.view.ViewGroup) view).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }
}
