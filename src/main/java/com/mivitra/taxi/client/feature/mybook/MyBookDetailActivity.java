/*
 * Shows one stored booking and keeps it in step with the server. onCreate reads the booking from
 * the database, draws it with showBooking, then asks over the socket for driver and fleet details.
 * Each user action sends a socket request and records what it is waiting for in a flag or a
 * pending field. The matching bus reply checks that record, saves the change to the database and
 * the in-memory booking, then calls showBooking again. That is why a pending value must be set
 * before its request is sent.
 */
package com.mivitra.taxi.client.feature.mybook;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.feature.location.SearchLocationActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestErrorEvent;
import unnamed.Address;
import unnamed.ApiFactory;
import unnamed.ApiService;
import unnamed.BaseActivity;
import unnamed.EditNoteResponse;
import unnamed.BookHolder;
import unnamed.Booking;
import unnamed.BookingAdapter;
import unnamed.BookingUpdatedEvent;
import unnamed.ChargeResponse;
import unnamed.CurrencyUtils;
import unnamed.DatabaseManager;
import unnamed.DateTimeUtils;
import unnamed.DestinationResponse;
import unnamed.DeviceDbHelper;
import unnamed.DialogUtils;
import unnamed.DriverInfoResponse;
import unnamed.ExtraDestinationResponse;
import unnamed.Request;
import unnamed.Result;
import unnamed.RxSchedulers;
import unnamed.SearchLocationResult;
import unnamed.VehicleDetailResponse;

/**
 * One booking in full: status, pick-up, destination and extra destination, vehicle and driver,
 * note, promo. From here the passenger messages or calls the driver, cancels (after seeing what
 * cancelling costs), edits the note and the destinations, shares the tracking link and reports a
 * wrong pick-up ("not me"). Started with the extra "book" (the booking id); "from" 2 (the "yes"
 * of the dispatch-timeout notification) opens the cancel question at once.
 */
public class MyBookDetailActivity extends BaseActivity {
    private static final int REQUEST_MESSAGE = 2;
    /**
     * The two search request codes tell onActivityResult which field the picked address replaces:
     * the main destination or the extra destination.
     */
    private static final int REQUEST_DESTINATION = 3;
    private static final int REQUEST_EXTRA_DESTINATION = 4;

    LinearLayout mContentButton;
    LinearLayout mScrollView;
    LinearLayout mContentInfo;
    Button mBtnMessage;
    Button mBtnCall;
    Button mBtnCancel;
    Button btnLinkTrack;
    TextView tvDestination;
    ImageButton tvEditToBook;
    ImageButton tvEditExDestination;
    TextView tvDiscount;
    View llExDestination;
    View viewBelowAddAddress;

    private String bookId;
    private Booking book;
    /**
     * Stays false until the getFleetInfo reply arrives, so both destination edit buttons stay
     * hidden until then.
     */
    private boolean canEditDestination;
    /**
     * Set from the fleet reply; when present, callNumber uses it instead of the driver's own
     * phone.
     */
    private String maskedPhone;

    // Replies of these actions are posted on the shared bus; each is handled only while this screen
    // waits for it.
    private boolean waitingCancelAmount;
    private boolean waitingNotMe;
    private boolean waitingFleetInfo;
    /**
     * Non-null only while a note edit is in flight; the reply handler stores exactly this value on
     * success.
     */
    private String pendingNote;
    /**
     * Non-null only while a destination change is in flight; it is written to the database and the
     * booking once the server accepts.
     */
    private Address pendingDestination;
    /**
     * Non-null only while an extra-destination change is in flight; it always holds one address.
     */
    private List<Address> pendingExtraDestinations;

    @Override
    public int getLayoutId() {
        return R.layout.mybook_detail_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved id takes precedence over the intent extra, because onBookingUpdated can replace
        // bookId and a recreated screen must keep the new id.
        bookId = savedInstanceState != null ? savedInstanceState.getString("book") : getIntent().getStringExtra("book");
        // When loadBooking fails the screen is already finishing, so no server request is made.
        if (!loadBooking()) {
            return;
        }
        requestServerDetails();
        // The null check opens the cancel question only on first creation, not again after a
        // rotation.
        if (savedInstanceState == null && getIntent().getIntExtra("from", 0) == 2) {
            onCancelClick();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("book", bookId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the booking from the database and shows it; without it the screen closes.
     */
    private boolean loadBooking() {
        book = TextUtils.isEmpty(bookId) ? null : DatabaseManager.getInstance(this).getBook(bookId);
        if (book == null) {
            onBackPressed();
            return false;
        }
        try {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is keyed by the numeric booking id, so "123" cancels ("direct_tag",
            // 123); an id that is not a number skips this step.
            if (manager != null) manager.cancel("direct_tag", Integer.parseInt(bookId));
        } catch (NumberFormatException ignored) {
        }
        showBooking();
        return true;
    }

    /**
     * Driver info is requested only while a driver is assigned; fleet info is always requested.
     * The flag is set before the call so the reply is not ignored.
     */
    private void requestServerDetails() {
        if (hasDriver()) {
            callSocket(new Request(bookIdJson(), "drvInfo"));
        }
        JSONObject fleetInfo = bookIdJson();
        put(fleetInfo, "fleetId", book.getFleetId());
        put(fleetInfo, "vehicleTypeRequest", book.getVehicleTypeRequest());
        waitingFleetInfo = true;
        callSocket(new Request(fleetInfo, "getFleetInfo"));
    }

    private boolean hasDriver() {
        int status = book.getStatus();
        // Needs one of four statuses plus a driver identity: the first name if it is non-null,
        // otherwise the phone. A first name of "" counts as non-null, so the phone is not checked
        // and the result is false.
        return (status == Booking.CONFIRM || status == Booking.IN_CAR || status == Booking.CONFIRM_PRE || status == Booking.ARRIVED)
                && !TextUtils.isEmpty(book.getDriverFirstName() != null ? book.getDriverFirstName() : book.getDriverPhone());
    }

    private void showBooking() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.book_id_title, book.getBookId()));
        }
        int status = book.getStatus();
        // True for every status except IN_CAR and DROP_OFF, so cancelled or pending bookings count
        // as before pick-up too.
        boolean beforePickup = status != Booking.IN_CAR && status != Booking.DROP_OFF;
        setText(R.id.tvDetailStatus, BookingAdapter.getStatusText(this, book));
        String time = book.getPickUpTime();
        // An empty time or the literal "Now" shows the localised "now" text; any other value is
        // formatted as a date.
        setText(R.id.tvDetailTime, TextUtils.isEmpty(time) || "Now".equals(time) ? getString(R.string.now) : DateTimeUtils.formatDate(time, this));
        setText(R.id.tvDetailPickup, book.getPickup() != null ? book.getPickup().getAddress() : "");
        tvDestination.setText(book.getDestination() != null ? book.getDestination().getAddress() : "");
        // The main destination stays editable while in the car, but the extra destination only
        // before pick-up.
        tvEditToBook.setVisibility(canEditDestination && status != Booking.DROP_OFF ? View.VISIBLE : View.GONE);

        List<Address> extras = book.getExtraDestination();
        boolean hasExtra = extras != null && !extras.isEmpty();
        setText(R.id.tvDetailExDestination, hasExtra ? extras.get(0).getAddress() : "");
        tvEditExDestination.setVisibility(canEditDestination && beforePickup ? View.VISIBLE : View.GONE);
        // The extra-destination row appears when there is an extra stop or when one may be added;
        // the divider below follows the row.
        llExDestination.setVisibility(hasExtra || tvEditExDestination.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        viewBelowAddAddress.setVisibility(llExDestination.getVisibility());

        setText(R.id.tvDetailVehicle, book.getVehicleTypeAndPlate());
        setText(R.id.tvDetailNote, book.getNote());
        findViewById(R.id.tvEditNote).setVisibility(status != Booking.DROP_OFF ? View.VISIBLE : View.GONE);
        String promo = book.getPromo();
        tvDiscount.setText(TextUtils.isEmpty(promo) ? "" : getString(R.string.promo_used, promo));
        tvDiscount.setVisibility(TextUtils.isEmpty(promo) ? View.GONE : View.VISIBLE);
        setText(R.id.tvDetailPayment, book.getCardMask());

        boolean driver = hasDriver();
        mContentInfo.setVisibility(driver ? View.VISIBLE : View.GONE);
        if (driver) {
            String name = (book.getDriverFirstName() == null ? "" : book.getDriverFirstName())
                    + (TextUtils.isEmpty(book.getDriverLastName()) ? "" : " " + book.getDriverLastName());
            setText(R.id.tvDriverName, name.trim());
            setText(R.id.tvDriverPlate, book.getPlateNumber());
            if (!TextUtils.isEmpty(book.getDriverAvatar())) {
                // The avatar URL is the stored image base URL with the avatar path appended
                // directly.
                Glide.with(this).load(DeviceDbHelper.getInstance(this).getImageUrl() + book.getDriverAvatar())
                        .into((ImageView) findViewById(R.id.imvDriverAvatar));
            }
        }
        mBtnMessage.setVisibility(driver && !TextUtils.isEmpty(book.getDriverUserId()) ? View.VISIBLE : View.GONE);
        // callNumber counts a masked number too, so the call button can show even when the
        // driver's phone is empty.
        mBtnCall.setVisibility(driver && !TextUtils.isEmpty(callNumber()) ? View.VISIBLE : View.GONE);
        mBtnCancel.setVisibility(beforePickup ? View.VISIBLE : View.GONE);
        // Because the cancel button is visible exactly when beforePickup is true, the bar shows
        // whenever any of the three buttons shows.
        mContentButton.setVisibility(mBtnMessage.getVisibility() == View.VISIBLE || mBtnCall.getVisibility() == View.VISIBLE
                || beforePickup ? View.VISIBLE : View.GONE);

        boolean[] flags = DatabaseManager.getInstance(this).isShowTrackAndWrongPsg();
        // Index 0 enables the tracking link and index 1 the wrong-passenger button; a null or
        // short array leaves both hidden.
        boolean showTrack = flags != null && flags.length > 0 && flags[0];
        boolean showWrong = flags != null && flags.length > 1 && flags[1];
        btnLinkTrack.setVisibility(showTrack && status != Booking.DROP_OFF && !TextUtils.isEmpty(book.getToken()) ? View.VISIBLE : View.GONE);
        // Reporting a wrong passenger is offered only while the passenger is in the car.
        findViewById(R.id.btnWrongPsg).setVisibility(showWrong && status == Booking.IN_CAR ? View.VISIBLE : View.GONE);
        mScrollView.requestLayout();
    }

    private void setText(int id, String text) {
        TextView view = findViewById(id);
        // Assumes the id exists in this layout; a missing view throws here.
        view.setText(text);
    }

    private String callNumber() {
        // Prefers the fleet's masked number and falls back to the driver's phone, which may be
        // null.
        return !TextUtils.isEmpty(maskedPhone) ? maskedPhone : book.getDriverPhone();
    }

    private JSONObject bookIdJson() {
        JSONObject json = new JSONObject();
        put(json, "bookId", bookId);
        return json;
    }

    /**
     * A JSONException is only printed, so the key is left out of the request instead of the
     * request failing.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static boolean isOk(int code) {
        // The server reports success either as 1 or as 200; every other code, including 0, is
        // failure.
        return code == 1 || code == 200;
    }

    void onMessageClick() {
        Intent intent = new Intent(this, MessagesActivity.class);
        intent.putExtra("book", bookId);
        startActivityForResult(intent, REQUEST_MESSAGE);
    }

    void onCallClick() {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNumber())));
    }

    /**
     * Asks the server what cancelling costs now; the answer comes back as a ChargeResponse.
     */
    void onCancelClick() {
        // Set before sending so onCancelAmount accepts the reply.
        waitingCancelAmount = true;
        DialogUtils.showProgress(this);
        callSocket(new Request(bookIdJson(), "getCancelAmount"));
    }

    @Subscribe
    public void onCancelAmount(ChargeResponse response) {
        // Cancel-amount replies this screen did not ask for are dropped, and the flag is cleared
        // so only the first reply opens a dialog.
        if (!waitingCancelAmount) return;
        waitingCancelAmount = false;
        DialogUtils.closeMessage();
        // With a charge the question includes the amount rounded for the currency, for example
        // value 12.5 in a given currency, plus the booking id; otherwise only the id.
        String message = response.isCharge()
                ? getString(R.string.confirm_cancel_charge, CurrencyUtils.roundNumber(response.getCurrencyISO(), response.getValue()), bookId)
                : getString(R.string.confirm_cancel_book, bookId);
        // Only "yes" goes on to send the cancel request.
        DialogUtils.showMessageConfirm(this, message, R.string.no, R.string.yes, this::cancelBooking);
    }

    /**
     * Sends "cancelBooking"; its reply comes to this request's own listener. On success the
     * booking is deleted here and in the lists.
     */
    private void cancelBooking() {
        DialogUtils.showProgress(this);
        // The request listener is not assumed to run on the main thread, so the result is handled
        // through runOnUiThread.
        callSocket(new Request(bookIdJson(), "cancelBooking", (action, result) -> runOnUiThread(() -> onCancelled(result))));
    }

    private void onCancelled(Result result) {
        DialogUtils.closeMessage();
        Object model = result.getModel();
        // Reads "returnCode", falling back to "code", so {"code":200} gives 200 and passes isOk. A
        // model that is not a JSONObject gives 0 and counts as failure.
        int code = model instanceof JSONObject ? ((JSONObject) model).optInt("returnCode", ((JSONObject) model).optInt("code")) : 0;
        if (!result.isSuccess() || !isOk(code)) {
            DialogUtils.showToast(this, R.string.cancel_book_failed, false);
            return;
        }
        DatabaseManager.getInstance(this).deleteBooking(bookId);
        DialogUtils.showToast(this, R.string.cancel_book_ok, false);
        // The lists drop it; onBookUpdate closes this screen.
        book.setUpdateStatus(Booking.REMOVE);
        // onBookUpdate on this screen receives the same REMOVE and also closes it. Both paths
        // check isFinishing, so whichever runs second does nothing.
        bus.post(new BookHolder(book));
        if (!isFinishing()) onBackPressed();
    }

    /**
     * Builds the link from the fleet's tracking address and the booking's token and offers to
     * share it.
     */
    void onLinkTrackClick() {
        DialogUtils.showProgress(this);
        addSubscription(ApiFactory.createApi(this, ApiService.class).getLinkTrack(book.getFleetId())
                .compose(RxSchedulers.apply())
                .subscribe(response -> {
                    DialogUtils.closeMessage();
                    // The response is either a map holding "url" or the address itself. The token
                    // is appended with no separator, so the address must already end where the
                    // token belongs.
                    Object url = response instanceof Map ? ((Map<?, ?>) response).get("url") : response;
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, String.valueOf(url) + book.getToken());
                    startActivity(Intent.createChooser(share, getString(R.string.track_link)));
                }, error -> {
                    Result.error(error);
                    DialogUtils.closeMessage();
                    DialogUtils.showToast(this, R.string.server_unavailable, false);
                }));
    }

    void onWrongPsgClick() {
        DialogUtils.showMessageConfirm(this, R.string.confirm_not_me, R.string.no, R.string.yes, () -> {
            // The flag is set only after the user confirms, so cancelling the dialog leaves
            // nothing waiting.
            waitingNotMe = true;
            DialogUtils.showProgress(this);
            callSocket(new Request(bookIdJson(), "notMe"));
        });
    }

    void onEditNoteClick() {
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_note, null, false);
        final EditText edtNote = view.findViewById(R.id.edtNote);
        edtNote.setText(book.getNote());
        DialogUtils.showMessageConfirm(this, view, R.string.cancel, R.string.save, () -> {
            // Trimmed text, possibly empty; a non-null value marks the edit as waiting even when
            // the note is cleared.
            pendingNote = edtNote.getText().toString().trim();
            JSONObject json = bookIdJson();
            put(json, "note", pendingNote);
            DialogUtils.showProgress(this);
            callSocket(new Request(json, "editNoteBooking"));
        });
    }

    void onEditDestinationClick() {
        openSearch(SearchLocationActivity.SearchType.to, REQUEST_DESTINATION);
    }

    void onEditExDestinationClick() {
        openSearch(SearchLocationActivity.SearchType.extra, REQUEST_EXTRA_DESTINATION);
    }

    private void openSearch(SearchLocationActivity.SearchType type, int requestCode) {
        Intent intent = new Intent(this, SearchLocationActivity.class);
        intent.putExtra("searchType", type);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled searches, results without a searchResult extra and other request codes such as
        // the messages screen are ignored.
        if (resultCode != RESULT_OK || data == null || !data.hasExtra("searchResult")
                || (requestCode != REQUEST_DESTINATION && requestCode != REQUEST_EXTRA_DESTINATION)) {
            return;
        }
        Address address = ((SearchLocationResult) data.getSerializableExtra("searchResult")).getSearchDetail();
        if (address == null) {
            return;
        }
        JSONObject json = bookIdJson();
        try {
            if (requestCode == REQUEST_DESTINATION) {
                pendingDestination = address;
                // The address is serialised with Gson and embedded as a nested JSON object.
                json.put("destination", new JSONObject(new Gson().toJson(address)));
                callSocket(new Request(json, "updateDestinationPsg"));
            } else {
                // The new list holds only the picked address, so any earlier extra destinations
                // are replaced on success.
                pendingExtraDestinations = new ArrayList<>();
                pendingExtraDestinations.add(address);
                json.put("extraDestination", new JSONArray(Address.to(pendingExtraDestinations)));
                callSocket(new Request(json, "updateExtraDestinationPsg"));
            }
            // The progress dialog appears only when the request was built and sent without a
            // JSONException.
            DialogUtils.showProgress(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onNoteUpdated(EditNoteResponse response) {
        // A null pendingNote means no edit is waiting, so stray replies change nothing.
        if (pendingNote == null) return;
        DialogUtils.closeMessage();
        if (isOk(response.getReturnCode())) {
            DatabaseManager.getInstance(this).updateNote(bookId, pendingNote);
            book.setNote(pendingNote);
            showBooking();
        } else {
            DialogUtils.showToast(this, R.string.update_booking_failed, false);
        }
        // Cleared after either outcome, so the next reply is ignored until a new edit starts.
        pendingNote = null;
    }

    @Subscribe
    public void onDestinationUpdated(DestinationResponse response) {
        if (pendingDestination == null) return;
        DialogUtils.closeMessage();
        if (isOk(response.getReturnCode())) {
            DatabaseManager.getInstance(this).updateDestination(bookId, pendingDestination);
            book.setDestination(pendingDestination);
            showBooking();
        } else {
            DialogUtils.showToast(this, R.string.update_booking_failed, false);
        }
        pendingDestination = null;
    }

    @Subscribe
    public void onExtraDestinationUpdated(ExtraDestinationResponse response) {
        if (pendingExtraDestinations == null) return;
        DialogUtils.closeMessage();
        if (isOk(response.getReturnCode())) {
            DatabaseManager.getInstance(this).updateExDestination(bookId, pendingExtraDestinations);
            book.setExtraDestination(pendingExtraDestinations);
            showBooking();
        } else {
            DialogUtils.showToast(this, R.string.update_booking_failed, false);
        }
        pendingExtraDestinations = null;
    }

    @Subscribe
    public void onDriverInfo(DriverInfoResponse response) {
        // Replies for another booking are skipped, but a reply without a booking id is applied.
        // Only non-null fields overwrite what is stored.
        if (book == null || !isOk(response.getReturnCode()) || (response.getBookId() != null && !response.getBookId().equals(bookId))) return;
        if (response.getFirstName() != null) book.setDriverFirstName(response.getFirstName());
        if (response.getLastName() != null) book.setDriverLastName(response.getLastName());
        if (response.getPhone() != null) book.setDriverPhone(response.getPhone());
        if (response.getAvatar() != null) book.setDriverAvatar(response.getAvatar());
        if (response.getPlateNumber() != null) book.setPlateNumber(response.getPlateNumber());
        // Saved so the next loadBooking, for example after a BookHolder event, keeps the fresh
        // driver details.
        DatabaseManager.getInstance(this).updateBook(book);
        showBooking();
    }

    /**
     * The fleet's settings for this booking: whether destinations may be changed and the number
     * that reaches the driver.
     */
    @Subscribe
    public void onFleetInfo(VehicleDetailResponse response) {
        if (!waitingFleetInfo) return;
        waitingFleetInfo = false;
        canEditDestination = response.isEditDestination();
        JsonElement masked = response.getMaskedPhoneNumber();
        // Only a primitive JSON value is used; null, an object or an array leaves maskedPhone
        // null, so calls go to the driver's phone.
        maskedPhone = masked != null && masked.isJsonPrimitive() ? masked.getAsString() : null;
        showBooking();
    }

    /**
     * The server gave the booking a new id after a wrong pick-up was reported.
     */
    @Subscribe
    public void onBookingUpdated(BookingUpdatedEvent event) {
        // Accepted while a "not me" report is waiting, or when the event names the current id. The
        // new id then replaces bookId; if that booking is not in the database, loadBooking closes
        // the screen.
        if (!waitingNotMe && !event.getBookId().equals(bookId)) return;
        waitingNotMe = false;
        DialogUtils.closeMessage();
        bookId = event.getBookId();
        loadBooking();
    }

    @Subscribe
    public void onBookUpdate(BookHolder holder) {
        Booking updated = holder.getBook();
        // Events for other bookings are ignored; any other update for this one re-reads it from
        // the database.
        if (book == null || updated == null || !bookId.equals(updated.getBookId())) return;
        if (updated.getUpdateStatus() == Booking.REMOVE) {
            if (!isFinishing()) onBackPressed();
        } else {
            loadBooking();
        }
    }

    @Subscribe
    public void onActionFailed(RequestErrorEvent failed) {
        // Any request error ends every action wait and closes the dialog; the fleet-info wait is
        // left as it is.
        waitingCancelAmount = waitingNotMe = false;
        pendingNote = null;
        pendingDestination = null;
        pendingExtraDestinations = null;
        DialogUtils.closeMessage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opened from a notification there is no screen below, so the main screen is opened.
     */
    @Override
    public void onBackPressed() {
        // There is no calling activity when the screen was not started for a result, for example
        // from a notification.
        if (getCallingActivity() == null) {
            startActivityClearTop(QUpMainActivity.class);
        }
        finish();
    }
}
