/*
 * Drives the location search screen end to end under Robolectric through AppHost. Each test signs
 * in and taps an address field, or launches SearchLocationActivity directly, then types into the
 * search field. It waits until the list heading changes from the recent-locations title to the
 * title of the source being searched and rows appear. It then taps a row by its text and checks
 * where the picked address lands: a main-screen field, the profile's home address, the frequent
 * row, the local database or the result intent. The helpers waitForRows, pick and rowShown all
 * read the same list (lvLocation) and heading (tvHistory).
 */
package com.mivitra.taxi.client.feature.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.menu.MenuAdapter;
import com.mivitra.taxi.client.feature.mybook.MyBookDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.DatabaseManager;
import unnamed.DeviceDbHelper;
import unnamed.LocationHelper;
import unnamed.SearchLocationResult;

/** Picking an address: Google places, the fleet's places, the map provider in China, history, home and frequent. */
@RunWith(RobolectricTestRunner.class)
public class SearchLocationTest {
    /**
     * The row text used when picking, minus its last comma-separated part. This is how the main
     * screen's fields and the recent-locations list show the place, so it is both expected there
     * and picked from there.
     */
    private static final String OPERA = "Saigon Opera House, 7 Cong Truong Lam Son, District 1, Ho Chi Minh City";

    /**
     * Made fresh for each test in start; tests reach the app, the service and the click, wait and
     * settle helpers through it.
     */
    private AppHost host;

    @Before
    public void start() {
        host = new AppHost();
    }

    /** Ends the screens and the service, so that nothing of this test runs on into the next. */
    @After
    public void stop() {
        host.restart();
        host.service.onDestroy();
    }

    @Test
    public void typedNameIsSearchedAfterThePauseAndTheGooglePlaceBecomesTheDestination() {
        QUpMainActivity main = host.signIn("2025551210", "Ada", "Lovelace");
        SearchLocationActivity search = open(main, R.id.tvAddToPickUp);
        ((EditText) search.findViewById(R.id.edtSearch)).setText("ben thanh");
        // With a condition that never holds, settle waits out its whole limit, here one second.
        // The next line checks that this is still too soon for the typed text to have replaced the
        // recent list.
        host.settle(1000, () -> false);
        assertEquals(search.getString(R.string.recent_locations), text(search, R.id.tvHistory)); // not searched yet
        // The heading switching to the Google title is the sign that the typed text was searched
        // and its rows arrived.
        waitForRows(search, R.string.gg_location);
        // The details name only the street, so the app asks the geocoder once more, which names the place.
        pick(search, "Ben Thanh Market, Le Loi, Ben Thanh, District 1, Ho Chi Minh City, Vietnam");
        host.waitFor(QUpMainActivity.class, 10000);
        // The result goes back to the field that opened the search, shortened as OPERA is.
        assertEquals("Ben Thanh Market, Le Loi, Ben Thanh, District 1, Ho Chi Minh City", text(main, R.id.tvAddToPickUp));
    }

    @Test
    public void withTheFleetSettingTheFleetsPlacesAreSearchedAndTheMenuSwitchesToGoogle() {
        // The server is shared through the static AppHost.server(), so the setting is switched off
        // again in finally; otherwise later tests would search the fleet's places too.
        AppHost.server().fleetSetting("demo", "partyLoc", true);
        try {
            QUpMainActivity main = host.signIn("2025551211", "Ada", "Lovelace");
            SearchLocationActivity search = open(main, R.id.tvAddFromPickUp);
            EditText field = search.findViewById(R.id.edtSearch);
            // With the setting on, the field's hint names the fleet's places as the source
            // searched first.
            assertEquals(search.getString(R.string.search_from_3rd), String.valueOf(field.getHint()));
            field.setText("opera");
            waitForRows(search, R.string.third_party_location);
            // The menu item flips the source. After the first tap the hint and the heading both
            // name Google, and a second tap brings back the fleet's rows for the same text.
            shadowOf(search).clickMenuItem(R.id.action_switch_location);
            assertEquals(search.getString(R.string.search_from_gg), String.valueOf(field.getHint()));
            waitForRows(search, R.string.gg_location);
            shadowOf(search).clickMenuItem(R.id.action_switch_location);
            waitForRows(search, R.string.third_party_location);
            // A row from the fleet's places ends up in the field in the same shortened form as a
            // Google row.
            pick(search, "Saigon Opera House, 7 Cong Truong Lam Son, District 1, Ho Chi Minh City, Vietnam");
            host.waitFor(QUpMainActivity.class, 10000);
            assertEquals(OPERA, text(main, R.id.tvAddFromPickUp));
        } finally {
            AppHost.server().fleetSetting("demo", "partyLoc", false);
        }
    }

    @Test
    public void placesOfABookingAreListedBeforeTypingAndOneCanBePicked() {
        QUpMainActivity main = host.signIn("2025551212", "Ada", "Lovelace");
        SearchLocationActivity search = open(main, R.id.tvAddFromPickUp);
        ((EditText) search.findViewById(R.id.edtSearch)).setText("opera house");
        waitForRows(search, R.string.gg_location);
        pick(search, "Saigon Opera House, 7 Cong Truong Lam Son, District 1, Ho Chi Minh City, Vietnam");
        host.waitFor(QUpMainActivity.class, 10000);
        host.settle(3000, () -> false); // the zone and the vehicle types of the pick-up
        // The first tap leads to the booking check and the second sends the booking, after which
        // the booking detail opens.
        host.click(main, R.id.btnRequestCab);
        host.click(main, R.id.btnRequestCab);
        host.waitFor(MyBookDetailActivity.class, 10000).onBackPressed();
        main = host.waitFor(QUpMainActivity.class, 5000); // the detail opens the main screen anew

        // Nothing is typed this time. The booked pick-up must already be a row under the
        // recent-locations heading.
        search = open(main, R.id.tvAddToPickUp);
        assertEquals(search.getString(R.string.recent_locations), text(search, R.id.tvHistory));
        pick(search, OPERA);
        host.waitFor(QUpMainActivity.class, 5000);
        assertEquals(OPERA, text(main, R.id.tvAddToPickUp));
    }

    @Test
    public void homeAddressChosenFromTheProfileIsSavedListedAgainAndRemoved() {
        QUpMainActivity main = host.signIn("2025551213", "Ada", "Lovelace");
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        host.settle(500, () -> false);
        ListView menu = main.findViewById(R.id.left_drawer);
        // Looks up the drawer entry with id 0 and clicks it with a row view the adapter builds, as
        // a tap on the drawer would.
        int profile = ((MenuAdapter) menu.getAdapter()).getPositionById(0);
        menu.performItemClick(menu.getAdapter().getView(profile, null, menu), profile, profile);
        // Waits until the home-address row exists, which means the profile screen has been shown.
        host.settle(3000, () -> main.findViewById(R.id.llAddressHome) != null);

        host.click(main, R.id.llAddressHome);
        SearchLocationActivity search = host.waitFor(SearchLocationActivity.class, 5000);
        ((EditText) search.findViewById(R.id.edtSearch)).setText("independence");
        waitForRows(search, R.string.gg_location);
        pick(search, "Independence Palace, 135 Nam Ky Khoi Nghia, District 1, Ho Chi Minh City, Vietnam");
        host.waitFor(QUpMainActivity.class, 10000);
        String home = "Independence Palace, 135 Nam Ky Khoi Nghia, District 1, Ho Chi Minh City";
        assertEquals(home, text(main, R.id.tvHomeAddressProfile));
        // The chosen home is also written to the local database, not only shown.
        assertEquals(home, DatabaseManager.getInstance(host.app).getHome().getAddress());

        host.click(main, R.id.llAddressHome);
        search = host.waitFor(SearchLocationActivity.class, 5000);
        // Reopening the search for the home address lists the saved home as a row. The assert
        // message describes the screen when it fails.
        assertTrue(AppHost.describe(search), rowShown(search, home));
        host.click(search, R.id.btn_remove_address);
        host.waitFor(QUpMainActivity.class, 10000);
        // Removing leaves the profile field empty and the database with no home at all (null, not
        // an empty address).
        assertEquals("", text(main, R.id.tvHomeAddressProfile));
        assertNull(DatabaseManager.getInstance(host.app).getHome());
    }

    @Test
    public void frequentAddressSavedFromTheSearchShowsInItsRowAndIsPickedFromIt() {
        QUpMainActivity main = host.signIn("2025551214", "Ada", "Lovelace");
        SearchLocationActivity search = open(main, R.id.tvAddToPickUp);
        // Tapping the frequent row before anything is saved there makes the next pick be kept as
        // the frequent address. The search screen stays open, as the wait on its own row below
        // shows.
        host.click(search, R.id.tvAddressFrequentSaved);
        ((EditText) search.findViewById(R.id.edtSearch)).setText("war remnants");
        waitForRows(search, R.string.gg_location);
        pick(search, "War Remnants Museum, 28 Vo Van Tan, District 3, Ho Chi Minh City, Vietnam");
        String frequent = "War Remnants Museum, 28 Vo Van Tan, District 3, Ho Chi Minh City";
        host.settle(10000, () -> frequent.equals(text(search, R.id.tvAddressFrequentSaved)));
        assertEquals(frequent, text(search, R.id.tvAddressFrequentSaved));
        assertEquals(frequent, DatabaseManager.getInstance(host.app).getFrequent().getAddress());

        // Once filled, the frequent row acts as a pick: it returns its address to the field that
        // opened the search.
        host.click(search, R.id.tvAddressFrequentSaved);
        host.waitFor(QUpMainActivity.class, 5000);
        assertEquals(frequent, text(main, R.id.tvAddToPickUp));
    }

    @Test
    public void inChinaTheMapProvidersAutocompleteIsSearchedAndItsPlaceReturned() {
        LocationHelper.getInstance(host.app).setIsInChina(true); // as the map does on a fix inside China
        // Launched directly with the destination type, so no sign-in is needed.
        SearchLocationActivity search = launch(SearchLocationActivity.SearchType.to);
        ((EditText) search.findViewById(R.id.edtSearch)).setText("zoo");
        // The heading stays the Google title even though the map provider answers here.
        waitForRows(search, R.string.gg_location);
        pick(search, "Saigon Zoo and Botanical Gardens, 2 Nguyen Binh Khiem, District 1, Ho Chi Minh City, Vietnam");
        // A pick here finishes the activity and hands back a SearchLocationResult as a
        // serializable extra named "searchResult".
        assertTrue(search.isFinishing());
        SearchLocationResult result = (SearchLocationResult) shadowOf(search).getResultIntent().getSerializableExtra("searchResult");
        assertEquals("Saigon Zoo and Botanical Gardens, 2 Nguyen Binh Khiem, District 1, Ho Chi Minh City",
                result.getSearchDetail().getAddress());
    }

    @Test
    public void noPlaceFoundAndFailingServersShowTheirMessages() {
        SearchLocationActivity search = launch(SearchLocationActivity.SearchType.to);
        EditText field = search.findViewById(R.id.edtSearch);
        String googleError = search.getString(R.string.google_location_error);
        field.setText("nowhere");
        // A text with no matching place gives the Google error toast rather than an empty list.
        assertTrue(host.settle(8000, () -> googleError.equals(ShadowToast.getTextOfLatestToast())));

        // Clears the toast seen above, so that only a new toast can satisfy the next wait.
        ShadowToast.reset();
        // Points the maps host at a closed local port. The rows below still arrive, but the
        // request made when a row is picked fails, so the same toast shows and the screen stays
        // open.
        DeviceDbHelper.getInstance(host.app).setGoogleMapsHost("http://127.0.0.1:1");
        field.setText("opera house");
        waitForRows(search, R.string.gg_location);
        pick(search, "Saigon Opera House, 7 Cong Truong Lam Son, District 1, Ho Chi Minh City, Vietnam");
        assertTrue(host.settle(8000, () -> googleError.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(search.isFinishing());

        // In China a failed Google search turns to the map provider's autocomplete, here unreachable.
        LocationHelper.getInstance(host.app).setIsInChina(true);
        // Makes the server location unreachable as well, so the fallback search fails and the
        // server-unavailable toast shows instead.
        DeviceDbHelper.getInstance(host.app).setServerLocation("http://127.0.0.1:1");
        field.setText("nowhere at all");
        String unavailable = search.getString(R.string.server_unavailable);
        assertTrue(host.settle(8000, () -> unavailable.equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Taps the given field on a screen and returns the search screen it starts, within five
     * seconds.
     */
    private SearchLocationActivity open(Activity from, int field) {
        host.click(from, field);
        return host.waitFor(SearchLocationActivity.class, 5000);
    }

    /**
     * Starts the search screen by itself with the type in the "searchType" extra, with no sign-in
     * and no main screen behind it.
     */
    private SearchLocationActivity launch(SearchLocationActivity.SearchType type) {
        return host.launch(SearchLocationActivity.class,
                new Intent(host.app, SearchLocationActivity.class).putExtra("searchType", type));
    }

    /** Waits until the list shows rows under the heading. */
    private void waitForRows(Activity search, int heading) {
        ListView list = search.findViewById(R.id.lvLocation);
        String title = search.getString(heading);
        // Both conditions are needed: the heading alone could switch before the list has drawn any
        // row.
        assertTrue(AppHost.describe(search), host.settle(8000, () -> title.equals(text(search, R.id.tvHistory)) && list.getChildCount() > 0));
    }

    /** Taps the row that shows the text. */
    private void pick(Activity search, String text) {
        ListView list = search.findViewById(R.id.lvLocation);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's visible texts are collected with bars around each one, so "|text|"
            // matches a whole text of the row and never a part of a longer one.
            if (texts(list.getChildAt(i), new StringBuilder()).contains("|" + text + "|")) {
                // The position is the first visible position plus the child index, because the
                // children are only the rows on screen.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                host.settle(100, () -> false);
                return;
            }
        }
        // Fails with the screen's description, which shows the rows that were there instead.
        fail(text + " not in " + AppHost.describe(search));
    }

    private static boolean rowShown(Activity search, String text) {
        ListView list = search.findViewById(R.id.lvLocation);
        StringBuilder all = new StringBuilder();
        // Unlike pick, this joins the texts of all drawn rows into one string and answers only
        // whether any of them shows the text.
        for (int i = 0; i < list.getChildCount(); i++) texts(list.getChildAt(i), all);
        return all.toString().contains("|" + text + "|");
    }

    private static String texts(View view, StringBuilder out) {
        // Only visible TextViews count, so hidden labels never match. The recursion walks every
        // nested ViewGroup of the row.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.append('|').append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out.toString();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
