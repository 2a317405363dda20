/*
 * Turns job events from the server, given as JSON, into changes to locally stored bookings plus a
 * pushed notification. Most handlers read bookId, load the Booking through DatabaseManager and
 * stop quietly when none is stored; otherwise they update or delete the local record, then pass
 * the booking or a receipt built from ticket JSON to the notification manager. Calendar events
 * follow pre-bookings: accepting one still in PRE inserts an event, while cancelling or starting a
 * trip deletes it, matched on the formatted reminder title. Handlers taking a JSONObject catch
 * JSONException and only print it, so a missing field ends the handler at that point.
 */
package unnamed;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.feature.notification.QUpNotificationManager;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class JobNotifier {

    /**
     * Applies an acceptance to the stored booking in a fixed order. It picks the message from the
     * old status and copies driver and currency details onto the in-memory booking. It may add a
     * calendar reminder fixMinute minutes before pickup. Then it overwrites the status, persists
     * with updateBookRequest and pushes the booking. Every old-status check runs before setStatus,
     * so moving one below it would change which branches fire.
     */
    public static void onAcceptJob(JSONObject obj, int fixMinute, Context context, QUpNotificationManager qUpNotificationManager) {
        try {
            String bookId = obj.getString("bookId");
            //get book from database
            Booking book = DatabaseManager.getInstance(context).getBook(bookId);
            // An unknown bookId is ignored entirely: no database write and no notification.
            if (book != null) {
                String message = context.getString(R.string.booking_accepted);
                // Example: a stored status of CONFIRM, CONFIRM_PRE or ARRIVED selects the
                // re-accepted text; PRE or any other status keeps the accepted text.
                if (book.getStatus() == Booking.CONFIRM || book.getStatus() == Booking.CONFIRM_PRE || book.getStatus() == Booking.ARRIVED)
                    message = context.getString(R.string.booking_re_accepted);

                // The ten drvInfo keys read without a has check are required. A missing one throws
                // JSONException and aborts the handler, and since nothing is written until
                // updateBookRequest, the database is left untouched. Keys guarded by has are
                // optional and keep the booking's old values when absent.
                if(obj.has("drvInfo")){
                    JSONObject drvInfo = obj.getJSONObject("drvInfo");
                    book.setLiked(drvInfo.getString("liked"));
                    book.setPlateNumber(drvInfo.getString("plateNumber"));
                    book.setDriverFirstName(drvInfo.getString("firstName"));
                    book.setDriverLastName(drvInfo.getString("lastName"));
                    // The current time in milliseconds is appended after a fixed query suffix, so
                    // the stored avatar URL differs on each accept.
                    book.setDriverAvatar(drvInfo.getString("avatar") + "?&amp;" + System.currentTimeMillis());
                    book.setDriverPhone(drvInfo.getString("phone"));
                    book.setVehicleAvatar(drvInfo.getString("vehicleAvatar"));
                    book.setVhcPhone(drvInfo.getString("vhcPhone"));
                    book.setVehicleMakeName(drvInfo.getString("vehicleMakeName"));
                    book.setVehicleModelName(drvInfo.getString("vehicleModelName"));
                    if(drvInfo.has("fleetId")){
                        book.setFleetId(drvInfo.getString("fleetId"));
                    }
                    if(drvInfo.has("caseNumber")){
                        book.setCaseNumber(drvInfo.getString("caseNumber"));
                    }
                    if(drvInfo.has("userId")){
                        book.setDriverUserId(drvInfo.getString("userId"));
                    }
                    if(drvInfo.has("vhcId")){
                        book.setVhcId(drvInfo.getString("vhcId"));
                    }
                    if(drvInfo.has("companyName")){
                        book.setCompanyName(drvInfo.getString("companyName"));
                    }
                    if(drvInfo.has("rating")){
                        Gson gson = new Gson();
                        // getString yields the rating as JSON text, which Gson then maps onto
                        // Booking.Rating.
                        String jsonRating = drvInfo.getString("rating");
                        Booking.Rating rating = gson.fromJson(jsonRating, Booking.Rating.class);
                        book.setRating(rating);
                    }
                }

                // Currency and token are optional top-level keys; absent ones leave the booking's
                // existing values.
                if(obj.has("currencySymbol")){
                    book.setCurrencySymbol(obj.getString("currencySymbol"));
                }

                if(obj.has("token")){
                    book.setToken(obj.getString("token"));
                }

                if(obj.has("currencyISO")){
                    book.setCurrencyISO(obj.getString("currencyISO"));
                }

                // Tests the stored status before the event's status is applied below, so only
                // bookings still in PRE get a calendar reminder.
                if(book.getStatus() == Booking.PRE){
                    addCalendarReminder(context, fixMinute, book);
                }

                //check old status
                boolean isAutoDispatch = false;
                // Captures whether the old status was CONFIRM or ARRIVED; this must happen before
                // the status is replaced a few lines down.
                if(book.getStatus() == Booking.CONFIRM || book.getStatus() == Booking.ARRIVED){
                    isAutoDispatch = true;
                }

                //update status & driverInfo
                book.setStatus(obj.getString("status"));
                // Persists the driver details and the new status; the REMOVE_ADD flag below is set
                // only after this write.
                DatabaseManager.getInstance(context).updateBookRequest(book);

                //re-accept book
                if(isAutoDispatch && book.getStatus() == Booking.CONFIRM_PRE){
                    // Example: old status ARRIVED with an event status equal to CONFIRM_PRE marks
                    // the booking REMOVE_ADD; old PRE with the same new status leaves the flag
                    // untouched.
                    book.setUpdateStatus(Booking.REMOVE_ADD);
                }

                qUpNotificationManager.pushNotificationBook(book, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a no-show. It deletes the local booking, builds a Receipt from the ticketDetail
     * JSON, labels it as a no-show and pushes it. When charge is true, the message shows the
     * rounded total.
     */
    public static void onNoShowJob(JSONObject obj, Context context, QUpNotificationManager qUpNotificationManager) {
        try {
            String bookId = obj.getString("bookId");
            //get book from database
            Booking book = DatabaseManager.getInstance(context).getBook(bookId);
            if (book != null) {
                //delete book in database
                DatabaseManager.getInstance(context).deleteBooking(bookId);
                String ticket = obj.getString("ticketDetail");
                Gson gson = new Gson();
                Receipt receipt = gson.fromJson(ticket, Receipt.class);
                String message = context.getString(R.string.inform_no_show);
                boolean charge = obj.getBoolean("charge");
                // charge is required; its value only changes the message text, not any receipt
                // amount.
                if (charge) {
                    message = context.getString(R.string.inform_no_show_charged, CurrencyUtils.roundNumber(receipt.getCurrencyISO(), receipt.getTotal()));
                }
                // paidBy is overwritten with a fixed label whatever the ticket contained.
                receipt.setPaidBy("No show");
                qUpNotificationManager.pushNotificationReceipt(receipt, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the booking ARRIVED both in storage, by id, and on the loaded object, so the pushed
     * booking carries the new status.
     */
    public static void onArrived(JSONObject obj, Context context, QUpNotificationManager qUpNotificationManager) {
        try {
            String bookId = obj.getString("bookId");
            Booking book = DatabaseManager.getInstance(context).getBook(bookId);
            if (book != null) {
                book.setStatus(Booking.ARRIVED);
                String message = context.getString(R.string.booking_arrived);
                DatabaseManager.getInstance(context).updateStatus(book.getBookId(), Booking.ARRIVED);
                qUpNotificationManager.pushNotificationBook(book, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a booking still in PRE is moved to PENDING, saved with updateBook and flagged
     * REMOVE_ADD; a booking in any other status keeps its state and just gets the retry message.
     */
    public static void onNoDriver(JSONObject obj, Context context, QUpNotificationManager qUpNotificationManager) {
        try {
            String bookId = obj.getString("bookId");
            //get book from database
            Booking book = DatabaseManager.getInstance(context).getBook(bookId);
            if (book != null) {
                //provider will search new driver
                String message = context.getString(R.string.try_dispatch);
                if (book.getStatus() == Booking.PRE) {
                    book.setStatus(Booking.PENDING);
                    DatabaseManager.getInstance(context).updateBook(book);
                    book.setUpdateStatus(Booking.REMOVE_ADD);
                }
                qUpNotificationManager.pushNotificationBook(book, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs no stored booking and writes nothing to the database. It chooses the payment message
     * and forwards the raw ticket JSON and the credit flag to the notification manager.
     */
    public static void onCompleteJob(JSONObject obj, Context context, QUpNotificationManager qUpNotificationManager, boolean credit) {
        try {
            String message = context.getString(R.string.success_payment);
            if (obj.has("paymentBy")) {
                // Only paymentBy 0 selects success_payment_cc; an absent key or any other number
                // keeps success_payment.
                if (obj.getInt("paymentBy") == 0) {
                    message = context.getString(R.string.success_payment_cc);
                }
            }
            // A missing ticket key throws here, so nothing is pushed for that event.
            qUpNotificationManager.pushNotificationReceiptComplete(message, credit, obj.getJSONObject("ticket"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats new_inbox with the app name, parses the string form of obj into an Inbox, updates
     * the stored inbox count and pushes the inbox.
     */
    public static void onNewInbox(Object obj, Context context, QUpNotificationManager qUpNotificationManager) {
        String message = String.format(context.getString(R.string.new_inbox), context.getString(R.string.app_name));
        Gson gson = new Gson();
        // Outside any try block: Gson's runtime parse exceptions on malformed text reach the
        // caller, and the inbox count is then not updated.
        Inbox inbox = gson.fromJson(obj.toString(), Inbox.class);
        //update inbox count
        DatabaseManager.getInstance(context).updateInboxNumber(true);
        qUpNotificationManager.pushNotificationNewInbox(inbox, message);
    }

    /**
     * Handles a cancellation. It deletes the local booking and builds a Receipt from ticketDetail
     * with the booking's pickup, destination and driver name added. It then picks the message and
     * paidBy label by canceller, removes any calendar reminder and pushes the receipt.
     */
    public static void onCancelJob(JSONObject obj, Context context, QUpNotificationManager qUpNotificationManager) {
        try {
            String bookId = obj.getString("bookId");
            // canceller is read before the lookup, so an event lacking it is dropped even when the
            // booking is stored.
            String canceller = obj.getString("canceller");
            //get book from database
            Booking book = DatabaseManager.getInstance(context).getBook(bookId);
            if (book != null) {
                //delete book in database
                DatabaseManager.getInstance(context).deleteBooking(bookId);
                String ticket = obj.getString("ticketDetail");
                Gson gson = new Gson();
                Receipt receipt = gson.fromJson(ticket, Receipt.class);
                // The booking must have a pickup address here; destination is optional and, when
                // absent, the receipt keeps the ticket's own value.
                receipt.setPickup(book.getPickup().getAddress());
                // Read back from the receipt, so it equals the booking's pickup address; it fills
                // the canceller messages below.
                String pickup = receipt.getPickup();
                if (book.getDestination() != null) {
                    receipt.setDestination(book.getDestination().getAddress());
                }
                // driverName stays null when both names are empty; two names are joined with a
                // space.
                String driverName = null;
                if (!TextUtils.isEmpty(book.getDriverFirstName())) {
                    driverName = book.getDriverFirstName();
                }
                if (!TextUtils.isEmpty(book.getDriverLastName())) {
                    driverName = driverName == null ? book.getDriverLastName() : driverName + " " + book.getDriverLastName();
                }
                receipt.setDriverName(driverName);
                String message;
                String paidBy = "Canceled by driver";
                // CorpAD and webBooking keep the ticket's own paidBy, and CC sets its own label.
                // Any other canceller, null included, counts as a driver cancellation, and that is
                // the only branch that reads charge.
                if (canceller != null && canceller.equals("CorpAD")) {
                    message = context.getString(R.string.corpo_cancel_request, bookId, pickup);
                } else if (canceller != null && canceller.equals("webBooking")) {
                    message = context.getString(R.string.wb_cancel_request, bookId, pickup);
                } else if (canceller != null && canceller.equals("CC")) {
                    paidBy = "Canceled by CC";
                    receipt.setPaidBy(paidBy);
                    message = context.getString(R.string.cc_cancel_request, bookId, pickup);
                } else {
                    receipt.setPaidBy(paidBy);
                    boolean charge = obj.getBoolean("charge");
                    if (charge) {
                        double serviceFee = obj.getDouble("techFee");
                        receipt.setTechFee(serviceFee);
                        // Example: total 12.50 with techFee 2.50 sets both subTotal and fare to
                        // 10.00; techFee is set first so getTechFee returns the event's value.
                        receipt.setSubTotal(receipt.getTotal() - receipt.getTechFee());
                        receipt.setFare(receipt.getTotal() - receipt.getTechFee());
                        message = context.getString(R.string.confirm_cancel_book_charge, CurrencyUtils.roundNumber(receipt.getCurrencyISO(), receipt.getTotal()));
                    } else {
                        message = context.getString(R.string.inform_job_cancel);
                    }
                }

                //cancel alarm if exists
                removeCalendarReminder(context, bookId);
                qUpNotificationManager.pushNotificationReceipt(receipt, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the local booking and pushes the completed-without-payment text to the home screen,
     * still passing the loaded Booking object after its row is gone.
     */
    public static void onIncident(JSONObject obj, Context context, QUpNotificationManager qUpNotificationManager) {
        try {
            String bookId = obj.getString("bookId");
            Booking book = DatabaseManager.getInstance(context).getBook(bookId);
            if (book != null) {
                DatabaseManager.getInstance(context).deleteBooking(bookId);
                String message = context.getString(R.string.receipt_complete_without_payment);
                qUpNotificationManager.pushNotificationToHome(book, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes nothing in storage; it only pushes the formatted timeout text, using the overload
     * that takes the booking id rather than the Booking.
     */
    public static void onDispatchTimeout(JSONObject obj, Context context, QUpNotificationManager qUpNotificationManager) {
        try {
            String bookId = obj.getString("bookId");
            //get book from database
            Booking book = DatabaseManager.getInstance(context).getBook(bookId);
            if (book != null) {
                String message = String.format(context.getString(R.string.book_timeout_setting), bookId);
                qUpNotificationManager.pushNotificationBook(book.getBookId(), message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges an edit from the dt object into the stored booking. Each request or time field is
     * applied only when its key is present, and the rest keep their values. The booking is then
     * saved with updateBook and pushed.
     */
    public static void onEditBookCC(JSONObject obj, Context context, QUpNotificationManager qUpNotificationManager) {
        try {
            String bookId = obj.getString("bookId");
            //get book from database
            Booking book = DatabaseManager.getInstance(context).getBook(bookId);
            if (book != null) {
                // dt is required; without it JSONException ends the handler before any field is
                // changed or saved.
                JSONObject dt = obj.getJSONObject("dt");
                if (dt.has("request")) {
                    JSONObject request = dt.getJSONObject("request");
                    if (request.has("destination")) {
                        book.setDestination(Address.get(request.get("destination")));
                    }
                    if (request.has("pickup")) {
                        book.setPickup(Address.get(request.get("pickup")));
                    }
                    if (request.has("extraDestination")) {
                        book.setExtraDestination(Address.getList(request.get("extraDestination")));
                    }
                    if (request.has("vehicleTypeRequest")) {
                        book.setVehicleTypeRequest(request.getString("vehicleTypeRequest"));
                    }
                    if (request.has("note")) {
                        book.setNote(request.getString("note"));
                    }
                    // vehicleType has its own catch, so a value that is not a JSON array is
                    // printed and skipped while the other edits are still saved.
                    try {
                        if (request.has("vehicleType")) {
                            if (request.get("vehicleType") != null)
                                book.setVehicleType(request.getJSONArray("vehicleType").toString());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (dt.has("stoppedDispatch")) {
                    book.setStoppedDispatch(dt.getBoolean("stoppedDispatch"));
                }
                if (dt.has("time")) {
                    JSONObject time = dt.getJSONObject("time");
                    if (time.has("pickUpTime")) {
                        book.setPickUpTime(time.getString("pickUpTime"));
                    }
                }
                DatabaseManager.getInstance(context).updateBook(book);
                String message = context.getString(R.string.edit_booking_by_cc, bookId);
                // Only this handler allows a null notification manager; the database update above
                // happens either way.
                if (qUpNotificationManager != null) {
                    qUpNotificationManager.pushNotificationBook(book, message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onStartTrips(JSONObject object, Context context, QUpNotificationManager notificationManager) {
        try {
            String bookId = object.getString("bookId");
            Booking book = DatabaseManager.getInstance(context).getBook(bookId);
            if (book != null) {
                String message = context.getString(R.string.booking_started);
                // Starting a trip puts the passenger on board and clears any pickup reminder.
                DatabaseManager.getInstance(context).updateStatus(book.getBookId(), Booking.IN_CAR);
                // The in-memory status is set to match storage so the pushed booking reports
                // IN_CAR.
                book.setStatus(Booking.IN_CAR);

                //cancel alarm if exists
                removeCalendarReminder(context, book.getBookId());
                // REMOVE_ADD is set after the storage update, on the object pushed below.
                book.setUpdateStatus(Booking.REMOVE_ADD);
                notificationManager.pushNotificationBook(book, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets stoppedDispatch on the loaded object and, through the boolean overload of updateStatus,
     * in storage, then pushes the dispatch timeout text.
     */
    public static void stopDispatch(JSONObject obj, Context context, QUpNotificationManager qUpNotificationManager) {
        try {
            //check to stop dispatch
            String bookId = obj.getString("bookId");
            //get book from database
            Booking book = DatabaseManager.getInstance(context).getBook(bookId);
            if (book != null) {
                book.setStoppedDispatch(true);
                DatabaseManager.getInstance(context).updateStatus(bookId, true);
                qUpNotificationManager.pushNotificationBook(book, context.getString(R.string.dispatch_time_out));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a calendar event at the booking's pickup time, plus an alert reminder minute minutes
     * before it. The title, formatted from title_reminder and the booking id, is the key
     * removeCalendarReminder searches on, so both must build it the same way.
     */
    private static void addCalendarReminder(Context context, int minute, Booking book) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Pickup time text is parsed as GMT into epoch milliseconds, the unit DTSTART expects,
        // while EVENT_TIMEZONE below is the device's default zone.
        values.put(CalendarContract.Events.DTSTART, DateTimeUtils.parseDateGMT(book.getPickUpTime()).getTime() /*startMillis*/);
        values.put(CalendarContract.Events.TITLE, context.getString(R.string.title_reminder, book.getBookId()));
        values.put(CalendarContract.Events.DESCRIPTION, book.getNote());
        values.put(CalendarContract.Events.EVENT_LOCATION, book.getPickup().getAddress());
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        values.put(CalendarContract.Events.DURATION, "+P0H");
        values.put(CalendarContract.Events.HAS_ALARM, true);
        // Without WRITE_CALENDAR the prepared values are dropped and neither event nor reminder is
        // created; no permission is requested here.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri != null) {
                try {
                    // The new event id is the last path segment of the returned URI; a failure
                    // parsing it or inserting the reminder is swallowed, leaving an event with no
                    // reminder.
                    long eventID = Long.parseLong(uri.getLastPathSegment());
                    ContentValues reminders = new ContentValues();
                    reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
                    reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                    reminders.put(CalendarContract.Reminders.MINUTES, minute);
                    cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
                } catch (Exception exc) {
                }
            }
        }
    }

    /**
     * Deletes the calendar event whose title equals title_reminder formatted with bookId, as built
     * by addCalendarReminder. If READ_CALENDAR is not granted, or the query returns null or no
     * row, nothing happens.
     */
    public static void removeCalendarReminder(Context context, String bookId) {
        Cursor cursor;
        String[] proj = {CalendarContract.Events._ID};
        ContentResolver cr = context.getContentResolver();
        Uri uri = CalendarContract.Events.CONTENT_URI;
        String selection = "((" + CalendarContract.Events.TITLE + " = ?))";
        String[] selectionArgs = {context.getString(R.string.title_reminder, bookId)};
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            cursor = cr.query(uri, proj, selection, selectionArgs, null);
            if (cursor == null) {
                return;
            }
            //Meaning the event exists.
            if (cursor.moveToFirst()) {
                // Only the first matching row is deleted; further events with the same title
                // remain.
                int idCol = cursor.getColumnIndex(CalendarContract.Events._ID);
                long id = cursor.getLong(idCol);

                Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                context.getContentResolver().delete(deleteUri, null, null);
            }
            cursor.close();
        }
    }

}
