/*
 * Drives the signed-in app through the passenger profile screens with Robolectric and checks the
 * results on screen, in toasts and in the local database. Each test signs in with its own phone
 * number and then opens the profile from the drawer through openProfile. From there it taps views,
 * answers dialogs and menus, and waits on AppHost until a condition holds. The shared helpers are
 * last, which reads the latest outgoing intent without failing on an empty list, and openProfile,
 * which the promo tests do not use.
 */
package com.mivitra.taxi.client.feature.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.menu.MenuAdapter;
import com.mivitra.taxi.client.feature.location.SearchLocationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.Country;
import unnamed.DatabaseManager;
import unnamed.User;

/** The profile, its edit, the photo and the corporate traveler, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** The profile shows the passenger; its addresses open the location search; an edit is checked, saved, stored and shown. */
    @Test
    public void profileShownEditedAndShownAgain() {
        // The zone is saved before the change so that the finally block can put it back even when
        // an assertion fails, and later tests in the same JVM keep the zone they started with.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York")); // a date of birth is a date in every zone
        try {
            editProfile();
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /**
     * Runs one scenario in a fixed order: check the shown profile, open and leave the address
     * search, then make an edit that fails, then one that passes, then check the stored result.
     */
    private void editProfile() {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025550171", "Grace", "Hopper");
        openProfile(host, main);
        List<String> shown = AppHost.texts(main);
        // The phone number is expected with the sign-in digits prefixed by "+1", and the message
        // of each assertion is the full list of shown texts, which makes a failure easy to read.
        assertTrue(shown.toString(), shown.contains("Grace Hopper") && shown.contains("+12025550171") && shown.contains("grace@example.com"));

        host.click(main, R.id.llAddressHome);
        SearchLocationActivity search = host.waitFor(SearchLocationActivity.class, 5000);
        // The home address row must start the search in home mode; the search is closed at once so
        // that control returns to the main screen for the menu click.
        assertEquals(SearchLocationActivity.SearchType.home, search.getIntent().getSerializableExtra("searchType"));
        search.finish();
        host.waitFor(QUpMainActivity.class, 5000);

        shadowOf(main).clickMenuItem(R.id.actionEdit);
        ProfileEditActivity edit = host.waitFor(ProfileEditActivity.class, 5000);
        ((EditText) edit.findViewById(R.id.tvFirstName)).setText("Gracie");
        ((EditText) edit.findViewById(R.id.tvEmailProfile)).setText("gracie@example");
        host.click(edit, R.id.btn_save);
        // An email without a top-level domain must stop the save with a toast, and the screen
        // stays open so that the field can be corrected before the real save.
        assertEquals(edit.getString(R.string.invalidate_email), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.tvEmailProfile)).setText("gracie@example.com");

        host.click(edit, R.id.tvGenderProfile);
        ((AlertDialog) AppHost.dialog()).getListView().performItemClick(null, 1, 1);
        host.click(edit, R.id.tvDOBProfileEdit);
        ((DatePicker) AppHost.dialog().findViewById(R.id.datePicker)).updateDate(1990, 2, 5);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        host.click(edit, R.id.tvCountryProfile);
        ListView countries = edit.findViewById(R.id.listCountryView);
        // Waits until the full country list, more than 100 rows, has loaded before filtering;
        // filtering an empty list would pass the next wait for the wrong reason.
        host.settle(5000, () -> countries.getCount() > 100);
        SearchView query = (SearchView) MenuItemCompat.getActionView(shadowOf(edit).getOptionsMenu().findItem(R.id.actionSearch));
        query.setQuery("Viet", false);
        // The query "Viet" must leave exactly one country, so index 0 is the one that gets picked.
        host.settle(1000, () -> countries.getCount() == 1);
        assertEquals("Vietnam", ((Country) countries.getItemAtPosition(0)).getName());
        countries.performItemClick(null, 0, 0);
        ((EditText) edit.findViewById(R.id.tvTipDefault)).setText("15");
        host.click(edit, R.id.btn_save);

        host.waitFor(QUpMainActivity.class, 10000);
        // A good save returns to the main screen with a success toast, and each edited field is
        // shown there, including the tip "15" as "15%".
        assertEquals(main.getString(R.string.change_profile_ok), ShadowToast.getTextOfLatestToast());
        shown = AppHost.texts(main);
        assertTrue(shown.toString(), shown.contains("Gracie Hopper") && shown.contains("gracie@example.com") && shown.contains("Female")
                && shown.contains("15%") && shown.contains("Vietnam"));
        assertTrue(shown.toString(), shown.contains("03/05/1990"));
        // The activity is recreated so that the name must come back from what was saved; the
        // settle with a condition that is never true only lets time pass for the reload.
        main.recreate(); // shown again from what was stored
        host.settle(2000, () -> false);
        assertTrue(AppHost.texts(host.current()).toString(), AppHost.texts(host.current()).contains("Gracie Hopper"));
    }

    /** A picture from the gallery, after the permissions, is cropped to 70 x 70, sent with the profile and shown. */
    @Test
    public void photoFromGalleryCroppedSentAndShown() throws Exception {
        // The cropped picture goes through the app's FileProvider; closing such a stream under Robolectric on Java 9+
        // needs the JVM flag --add-opens java.base/java.io=ALL-UNNAMED (surefire's argLine has it).
        AppHost host = new AppHost();
        // Uses its own phone number, so it does not share a user with the other tests.
        QUpMainActivity main = host.signIn("2025550172", "Grace", "Hopper");
        openProfile(host, main);
        shadowOf(main).clickMenuItem(R.id.actionEdit);
        ProfileEditActivity edit = host.waitFor(ProfileEditActivity.class, 5000);
        host.click(edit, R.id.imAvatarProfile);
        ((AlertDialog) AppHost.dialog()).getListView().performItemClick(null, 1, 1);
        host.settle(200, () -> false);
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // last returns an empty Intent when nothing has been sent, so this passes whether no
        // intent went out or the latest one is not a chooser.
        assertTrue(host.outside.isEmpty() || !Intent.ACTION_CHOOSER.equals(last(host.outside).getAction())); // no gallery before the person allows
        shadowOf(host.app).grantPermissions(asked.requestedPermissions);
        // An int array of the right length is all zeros, which is
        // PackageManager.PERMISSION_GRANTED, so every requested permission counts as granted.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Only after the grant is handled should a chooser intent go out to pick the picture.
        host.settle(200, () -> Intent.ACTION_CHOOSER.equals(last(host.outside).getAction()));

        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A single-colour 300 x 200 picture means every cropped and scaled pixel keeps that
        // colour, so the centre pixel (35, 35) of the 70 x 70 result can be compared exactly.
        picture.eraseColor(0xFF3366CC);
        File file = new File(host.app.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the chooser with the file's URI as if the gallery had returned it, which should
        // start the crop screen.
        host.answer(last(host.outside), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        CropActivity crop = host.waitFor(CropActivity.class, 5000);
        shadowOf(crop).clickMenuItem(R.id.actionDone);
        // The crop screen's result carries the URI of the cropped image under the key "data", and
        // the test reads the image back through the content resolver.
        Uri cropped = shadowOf(crop).getResultIntent().getParcelableExtra("data");
        try (InputStream in = crop.getContentResolver().openInputStream(cropped)) {
            Bitmap square = BitmapFactory.decodeStream(in);
            assertEquals(70, square.getWidth());
            assertEquals(70, square.getHeight());
            assertEquals(0xFF3366CC, square.getPixel(35, 35));
        }
        // The edit screen must be in front again before save is clicked.
        host.waitFor(ProfileEditActivity.class, 5000);
        host.click(edit, R.id.btn_save);
        host.waitFor(QUpMainActivity.class, 10000);

        User user = DatabaseManager.getInstance(main).getUser();
        // After the upload the stored avatar is a server path under images/avatar/, and the
        // failure message shows the actual value.
        assertTrue(user.getAvatar(), user.getAvatar().startsWith("images/avatar/")); // uploaded (Robolectric's MediaStore shadow reads back a stand-in bitmap)
        ImageView shown = main.findViewById(R.id.imAvatarProfile);
        // The profile picture loads after the screen appears, so the test waits for a drawable
        // before the assertion.
        host.settle(5000, () -> shown.getDrawable() != null);
        assertNotNull(shown.getDrawable());
    }

    /** A company id the server doesn't know is refused with its message; a known one registers the traveler, who can edit it later. */
    @Test
    public void corporateTravelerAddedAndEdited() {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025550173", "Grace", "Hopper");
        openProfile(host, main);
        // Tapping the company row with no company set opens the add screen.
        host.click(main, R.id.tvCompany);
        AddCorporateActivity add = host.waitFor(AddCorporateActivity.class, 5000);
        ((EditText) add.findViewById(R.id.edtCompanyId)).setText("nobody");
        host.click(add, R.id.btn_next);
        // The settle must check for this exact toast text, because a toast from an earlier step
        // could still be the latest one.
        host.settle(5000, () -> add.getString(R.string.error_add_corporate).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(add.getString(R.string.error_add_corporate), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.edtCompanyId)).setText("acme");
        host.click(add, R.id.btn_next);
        // A known company id makes the info section visible; job title and email are entered only
        // after that.
        host.settle(5000, () -> add.findViewById(R.id.llCorporateInfo).getVisibility() == View.VISIBLE);
        ((EditText) add.findViewById(R.id.edtJobTitle)).setText("Engineer");
        ((EditText) add.findViewById(R.id.edtEmail)).setText("boss@acme.example");
        shadowOf(add).clickMenuItem(R.id.actionSave);
        String ok = add.getString(R.string.traveler_register_ok);
        host.settle(5000, () -> AppHost.dialog() != null && AppHost.texts(AppHost.dialog()).contains(ok));
        assertTrue(AppHost.dialog() != null && AppHost.texts(AppHost.dialog()).contains(ok));
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(QUpMainActivity.class, 5000);
        TextView company = main.findViewById(R.id.tvCompany);
        // After the success dialog is confirmed, the main screen must show the company's name, not
        // the id that was typed.
        host.settle(5000, () -> "Acme Trading".contentEquals(company.getText()));
        assertEquals("Acme Trading", company.getText().toString());

        host.click(main, R.id.tvCompany);
        // Once a company is set, the same row opens the detail screen instead, and editing from
        // there reopens the add screen with the saved values filled in.
        CorporateDetailActivity detail = host.waitFor(CorporateDetailActivity.class, 5000);
        shadowOf(detail).clickMenuItem(R.id.actionEdit);
        AddCorporateActivity again = host.waitFor(AddCorporateActivity.class, 5000);
        EditText title = again.findViewById(R.id.edtJobTitle);
        // The saved job title loads into the field after the screen opens, so the test waits for
        // it before changing it.
        host.settle(5000, () -> "Engineer".contentEquals(title.getText()));
        assertEquals("Engineer", title.getText().toString());
        title.setText("Lead engineer");
        shadowOf(again).clickMenuItem(R.id.actionSave);
        // Saving the edit returns to the detail screen, which must then show the new title.
        host.waitFor(CorporateDetailActivity.class, 5000);
        TextView shownTitle = detail.findViewById(R.id.tvJobTitle);
        host.settle(5000, () -> "Lead engineer".contentEquals(shownTitle.getText()));
        assertEquals("Lead engineer", shownTitle.getText().toString());
    }

    /** The detail shows a new traveler in review with remove; a server error keeps the company; removing clears it; removing one already gone shows its message. */
    @Test
    public void corporateDetailStatusAndRemove() {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025550174", "Grace", "Hopper");
        openProfile(host, main);
        host.click(main, R.id.tvCompany);
        AddCorporateActivity add = host.waitFor(AddCorporateActivity.class, 5000);
        ((EditText) add.findViewById(R.id.edtCompanyId)).setText("acme");
        host.click(add, R.id.btn_next);
        host.settle(5000, () -> add.findViewById(R.id.llCorporateInfo).getVisibility() == View.VISIBLE);
        ((EditText) add.findViewById(R.id.edtEmail)).setText("boss@acme.example");
        shadowOf(add).clickMenuItem(R.id.actionSave);
        // The settle waits for the success text itself rather than any dialog, because a progress
        // dialog is shown first.
        String registered = add.getString(R.string.traveler_register_ok); // past the progress dialog
        host.settle(10000, () -> AppHost.dialog() != null && AppHost.texts(AppHost.dialog()).contains(registered));
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(QUpMainActivity.class, 5000);
        TextView company = main.findViewById(R.id.tvCompany);
        host.settle(5000, () -> "Acme Trading".contentEquals(company.getText()));

        host.click(main, R.id.tvCompany);
        CorporateDetailActivity stale = host.waitFor(CorporateDetailActivity.class, 5000);
        TextView status = stale.findViewById(R.id.tvStatus);
        // A newly added traveler shows the in-review status, and the remove button is visible.
        host.settle(5000, () -> stale.getString(R.string.inrreview).contentEquals(status.getText()));
        assertEquals(stale.getString(R.string.inrreview), status.getText().toString());
        assertEquals(View.VISIBLE, stale.findViewById(R.id.btn_remove).getVisibility());

        // A second detail screen over the first means that finishing it after a removal leaves the
        // first one in front, and that screen then holds data that is out of date.
        stale.startActivity(new Intent(stale, CorporateDetailActivity.class)); // the same screen again, over the first
        CorporateDetailActivity detail = host.waitFor(CorporateDetailActivity.class, 5000);
        // detail != stale makes sure the wait found the new screen and not the first one.
        host.settle(5000, () -> detail != stale && detail.findViewById(R.id.btn_remove).getVisibility() == View.VISIBLE);
        // Adding the path to failing makes the server fail this call; the finally block clears the
        // list so that the second removal and later tests get normal answers.
        AppHost.server().failing.add("/api/v3/corporate/remove_traveler"); // a server error keeps the company
        try {
            host.click(detail, R.id.btn_remove);
            host.clickDialog(DialogInterface.BUTTON_POSITIVE);
            String unavailable = detail.getString(R.string.server_unavailable);
            host.settle(5000, () -> unavailable.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(unavailable, ShadowToast.getTextOfLatestToast());
            // On a failed removal the stored corporate id is still the one that was added, and the
            // screen stays open.
            assertEquals("acme", DatabaseManager.getInstance(main).getCorporateId());
            assertFalse(detail.isFinishing());
        } finally {
            AppHost.server().failing.clear();
        }
        host.click(detail, R.id.btn_remove);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.settle(5000, () -> host.current() == stale);
        // String.valueOf turns null into "null", so with the replace both null and "" count as
        // cleared.
        assertEquals("", String.valueOf(DatabaseManager.getInstance(main).getCorporateId()).replace("null", ""));

        host.settle(1500, () -> false); // its reload on return (a 404 now) closes any dialog shown when it ends
        // The first detail screen still shows remove; pressing it now that the server has no such
        // traveler must show the acc_checked message in a dialog.
        host.click(stale, R.id.btn_remove); // already removed on the server: 404
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        String gone = stale.getString(R.string.acc_checked);
        host.settle(5000, () -> AppHost.dialog() != null && AppHost.texts(AppHost.dialog()).contains(gone));
        assertTrue(AppHost.dialog() != null && AppHost.texts(AppHost.dialog()).contains(gone));
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        stale.onBackPressed();
        host.waitFor(QUpMainActivity.class, 5000);
        // Back on the main screen, the company row must end up empty.
        host.settle(1000, () -> company.getText().length() == 0);
        assertEquals("", company.getText().toString());
    }

    /**
     * Gives an empty Intent for an empty list, so a caller can call getAction on the result and
     * get null instead of an IndexOutOfBoundsException.
     */
    private static Intent last(List<Intent> intents) {
        return intents.isEmpty() ? new Intent() : intents.get(intents.size() - 1);
    }

    static void openProfile(AppHost host, QUpMainActivity main) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Looks up the drawer row whose item id is 0, because its position depends on the adapter.
        int profile = ((MenuAdapter) drawer.getAdapter()).getPositionById(0);
        drawer.performItemClick(null, profile, profile);
        // The profile counts as open once a view with the company row's id exists in the main
        // activity.
        host.settle(5000, () -> main.findViewById(R.id.tvCompany) != null);
    }
}
