/*
 * Maps bookings and their chat messages between model objects and two SQLite tables, Book and
 * Message, through static helpers that each take an open SQLiteDatabase from the caller. Writes go
 * through toContentValues, which flattens a Booking into columns, and reads go through readBook,
 * which rebuilds one from the current cursor row. The two must agree on column names, on the
 * "true"/"false" text used for flags and on the [longitude, latitude] order of geo arrays. Queries
 * copy rows into objects before closing their cursor, and the list queries return null, not an
 * empty list, when nothing matches. Statuses 4 and 5 separate finished bookings from active ones.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

class BookRepository {

    /**
     * Returns the first matching row as a Booking, or null when no row has this bookId.
     * String.valueOf turns a null id into the text "null", so the query would then match only a
     * row whose bookId is that text.
     */
    static Booking findBook(SQLiteDatabase database, String id) {
        Cursor cursor = database.rawQuery("SELECT * FROM Book where bookId=?",
                new String[]{String.valueOf(id)});
        Booking book = null;
        if (cursor.moveToFirst()) {
            book = readBook(cursor);
        }
        cursor.close();
        return book;
    }

    /**
     * Pages through bookings. With history true it takes only statuses 4 and 5, oldest pickUpTime
     * first; otherwise it takes every other status, newest first. LIMIT offset, limit skips offset
     * rows and returns at most limit rows, so offset 20 and limit 10 yield the 21st to 30th rows.
     * Returns null rather than an empty list when the page is empty.
     */
    static List<Booking> queryBooks(SQLiteDatabase database, int offset, int limit, boolean history) {
        String query;
        if (history) {
            // GROUP BY bookId folds several rows of the same booking into one. Offset and limit
            // are ints, so concatenating them adds only digits to the SQL.
            query = "SELECT * FROM Book where status=4 or status=5 GROUP BY bookId ORDER BY pickUpTime LIMIT " + offset + ", " + limit;
        } else {
            query = "SELECT * FROM Book where status!=4 and status!=5 GROUP BY bookId ORDER BY pickUpTime DESC LIMIT " + offset + ", " + limit;
        }
        Cursor cursor = database.rawQuery(query, null);
        List<Booking> books = null;
        if (cursor.moveToFirst()) {
            books = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                Booking book = readBook(cursor);
                books.add(book);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return books;
    }

    /**
     * moveToFirst is false on an empty result, so this reports whether the Book table holds any
     * row at all.
     */
    static boolean hasBooks(SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("SELECT * FROM Book", null);
        boolean hasBooks = cursor.moveToFirst();
        cursor.close();
        return hasBooks;
    }

    /**
     * Same test, restricted to bookings whose status is neither 4 nor 5, the statuses that
     * queryBooks lists as history.
     */
    static boolean hasActiveBooks(SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("SELECT * FROM Book where status!=4 and status!=5", null);
        boolean hasBooks = cursor.moveToFirst();
        cursor.close();
        return hasBooks;
    }

    /**
     * Returns a bookId only when exactly one booking has a status other than 4, 5 and 0. With no
     * such rows, or with two or more, it returns null.
     */
    static String getSingleActiveBookId(SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("SELECT * FROM Book where status!=4 and status!=5 and status!=0", null);
        String bookId = null;
        if (cursor.moveToFirst() && cursor.getCount() == 1) {
            bookId = cursor.getString(cursor.getColumnIndex("bookId"));
        }
        cursor.close();
        return bookId;
    }

    /**
     * Inserts each booking as a separate row through insertBookRow. No transaction is opened here.
     */
    static void insertBooks(SQLiteDatabase db, List<Booking> books) {
        for (Booking book : books) {
            insertBookRow(db, book);
        }
    }

    static void insertBook(SQLiteDatabase db, Booking book) {
        insertBookRow(db, book);
    }

    /**
     * Stores an incoming message with isSender 0 and no m_status, so that column takes the table's
     * default.
     */
    static void insertReceivedMessage(SQLiteDatabase db, ChatMessage message, String bookId) {
        ContentValues values = new ContentValues();
        values.put("messageID", message.getId());
        values.put("time", message.getTime());
        values.put("message", message.getMessage());
        values.put("isSender", 0);
        values.put("bookId", bookId);
        db.insert("Message", null, values);
    }

    /**
     * Stores an outgoing message with isSender 1 and m_status 0. updateMessageStatus later changes
     * m_status by messageID.
     */
    static void insertSentMessage(SQLiteDatabase db, ChatMessage message, String bookId) {
        ContentValues values = new ContentValues();
        values.put("messageID", message.getId());
        values.put("time", message.getTime());
        values.put("message", message.getMessage());
        values.put("isSender", 1);
        values.put("m_status", 0);
        values.put("bookId", bookId);
        db.insert("Message", null, values);
    }

    /**
     * Rebuilds every message of one booking in the table's own row order, since the query has no
     * ORDER BY. Returns null when the booking has no messages.
     */
    static ArrayList<ChatMessage> getMessages(SQLiteDatabase database, String bookID) {
        String query = "select  * from Message where bookId=?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(bookID)});
        ArrayList<ChatMessage> chatMessages = null;
        if (cursor.moveToFirst()) {
            chatMessages = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                ChatMessage message;
                message = new ChatMessage(
                        cursor.getString(cursor.getColumnIndex("messageID")),
                        cursor.getInt(cursor.getColumnIndex("isSender")) > 0,
                        cursor.getString(cursor.getColumnIndex("message")),
                        cursor.getString(cursor.getColumnIndex("time")),
                        cursor.getInt(cursor.getColumnIndex("m_status")));
                chatMessages.add(message);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return chatMessages;
    }

    /**
     * Sets m_status on every row whose messageID matches, so duplicate ids are all updated.
     */
    static void updateMessageStatus(SQLiteDatabase database, String id, int messageStatus) {
        ContentValues values = new ContentValues();
        values.put("m_status", messageStatus);
        database.update("Message", values, "messageID=?", new String[]{id});
    }

    static void updateBookNote(SQLiteDatabase db, String book_id, String note) {
        ContentValues values = new ContentValues();
        values.put("note", note);
        db.update("Book", values, "bookId=?", new String[]{book_id});
    }

    /**
     * Rewrites a booking's row from the full column map built by toContentValues. Columns that map
     * leaves out, such as exDes for a null list or the d_ columns for a missing destination, keep
     * their stored values instead of being cleared.
     */
    static void updateBook(SQLiteDatabase db, Booking book) {
        ContentValues values = toContentValues(book);
        db.update("Book", values, "bookId=?", new String[]{book.getBookId()});
    }

    static void updateBookWithDriverLocation(SQLiteDatabase db, Booking book) {
        ContentValues values = toContentValues(book);
        values.put("driverLat", book.getDriverLat());
        values.put("driverLon", book.getDriverLon());
        db.update("Book", values, "bookId=?", new String[]{book.getBookId()});
    }

    static void updateBookStatus(SQLiteDatabase db, String book_id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        db.update("Book", values, "bookId=?", new String[]{book_id});
    }

    /**
     * Flags are stored as the text "true" or "false", which readBook compares against "true".
     */
    static void updateStoppedDispatch(SQLiteDatabase db, String book_id, boolean stopped) {
        ContentValues values = new ContentValues();
        values.put("stoppedDispatch", stopped ? "true" : "false");
        db.update("Book", values, "bookId=?", new String[]{book_id});
    }

    static void deleteBook(SQLiteDatabase db, String book_id) {
        db.delete("Book", "bookId=?", new String[]{book_id});
    }

    /**
     * Sets the status to Booking.DROP_OFF and writes the given address as the destination. Geo
     * holds longitude at index 0 and latitude at index 1, so a geo of {2.35, 48.85} stores d_lng
     * 2.35 and d_lat 48.85.
     */
    static void updateBookAsDelivered(SQLiteDatabase db, String book_id, Address location) {
        ContentValues values = new ContentValues();
        values.put("status", Booking.DROP_OFF);
        values.put("d_address", location.getAddress());
        values.put("d_lat", location.getGeo()[1]);
        values.put("d_lng", location.getGeo()[0]);
        values.put("d_zip_code", location.getZipCode());
        db.update("Book", values, "bookId=?", new String[]{book_id});
    }

    /**
     * Writes the same destination columns as updateBookAsDelivered but leaves status unchanged.
     */
    static void updateDestination(SQLiteDatabase db, String bookId, Address location) {
        ContentValues values = new ContentValues();
        values.put("d_address", location.getAddress());
        values.put("d_lat", location.getGeo()[1]);
        values.put("d_lng", location.getGeo()[0]);
        values.put("d_zip_code", location.getZipCode());
        db.update("Book", values, "bookId=?", new String[]{bookId});
    }

    static void updateExtraDestinations(SQLiteDatabase database, String bookId, List<Address> extraDestinations) {
        ContentValues values = new ContentValues();
        // A null list leaves the row untouched.
        if (extraDestinations != null) {
            // Address.to produces the same exDes text that toContentValues writes and that
            // Address.getList reads back.
            values.put("exDes", Address.to(extraDestinations));
            database.update("Book", values, "bookId=?", new String[]{bookId});
        }
    }

    static void deleteAllBooks(SQLiteDatabase db) {
        // The where clause "1" is true for every row, so all bookings are removed. The Message
        // table is left as it is.
        db.delete("Book", "1", null);
    }

    private static void insertBookRow(SQLiteDatabase db, Booking book) {
        db.insert("Book", null, toContentValues(book));
    }

    /**
     * Flattens a booking into Book columns for both insert and update. Flags become "true"/"false"
     * text and the rating becomes Gson JSON. Optional parts are added only when present, so on
     * update their absent keys leave the old values in place.
     */
    private static ContentValues toContentValues(Booking book) {
        ContentValues values = new ContentValues();
        values.put("pickUpTime", book.getPickUpTime());
        values.put("bookId", book.getBookId());
        values.put("fleetId", book.getFleetId());
        values.put("localToken", book.getLocalToken());
        values.put("crossToken", book.getCrossToken());
        values.put("gateWay", book.getGateway());
        values.put("cardMask", book.getCardMask());
        values.put("note", book.getNote());
        values.put("promoValue", book.getPromoValue());
        values.put("vehicleTypeRequest", book.getVehicleTypeRequest());
        values.put("vhcId", book.getVhcId());
        values.put("driverAvatar", book.getDriverAvatar());
        values.put("driverFirstName", book.getDriverFirstName());
        values.put("driverLastName", book.getDriverLastName());
        values.put("driverPhone", book.getDriverPhone());
        values.put("driverUserId", book.getDriverUserId());
        values.put("vehicleAvatar", book.getVehicleAvatar());
        values.put("vhcPhone", book.getVhcPhone());
        values.put("vehicleMake", book.getVehicleMakeName());
        values.put("vehicleModel", book.getVehicleModelName());
        values.put("plateNumber", book.getPlateNumber());
        values.put("liked", book.getLiked());
        // Serialized with Gson so that readBook can parse it back into Booking.Rating.
        values.put("rating", new Gson().toJson(book.getRating()));
        values.put("status", book.getStatus());
        values.put("pricingType", book.getPricingType());
        values.put("caseNumber", book.getCaseNumber());
        values.put("companyName", book.getCompanyName());
        values.put("vehicleType", book.getVehicleType());
        values.put("policies", book.getPolicies());
        values.put("currencySymbol", book.getCurrencySymbol());
        values.put("currencyISO", book.getCurrencyISO());
        values.put("bookFrom", book.getBookFrom());
        values.put("token", book.getToken());
        values.put("flightNumber", book.getFlightNumber());
        values.put("driverLat", book.getDriverLat());
        values.put("driverLon", book.getDriverLon());
        values.put("crossZone", book.isCrossZone() ? "true" : "false");
        values.put("sameZone", book.isSameZone() ? "true" : "false");
        values.put("timePickUp", book.isTimePickUp() ? "true" : "false");
        values.put("stoppedDispatch", book.isStoppedDispatch() ? "true" : "false");
        values.put("dispatchRideSharing", book.isDispatchRideSharing() ? "true" : "false");
        if (book.getExtraDestination() != null) {
            values.put("exDes", Address.to(book.getExtraDestination()));
        }
        // The pickup itself must be non-null, because this call sits outside the try block.
        values.put("p_address", book.getPickup().getAddress());
        // If reading the geo array throws, for example when it is null or shorter than two
        // entries, the pickup fields from that point on are skipped while p_address is kept. A
        // failure at index 1 still keeps p_lng.
        try {
            values.put("p_lng", book.getPickup().getGeo()[0]);
            values.put("p_lat", book.getPickup().getGeo()[1]);
            values.put("p_timezone", book.getPickup().getTimezone());
            values.put("p_zip_code", book.getPickup().getZipCode());
        } catch (Exception e1) {
            // pickup without coordinates: the remaining pickup fields are skipped
        }
        // The destination is written only when it has a non-empty address, the same test readBook
        // uses to decide whether to rebuild one.
        if (book.getDestination() != null && !TextUtils.isEmpty(book.getDestination().getAddress())) {
            values.put("d_address", book.getDestination().getAddress());
            values.put("d_lng", book.getDestination().getGeo()[0]);
            values.put("d_lat", book.getDestination().getGeo()[1]);
            values.put("d_zip_code", book.getDestination().getZipCode());
        }
        return values;
    }

    /**
     * Reads the cursor's current row into a new Booking without moving the cursor, so callers
     * position and advance it. Column names must match those written by toContentValues.
     */
    private static Booking readBook(Cursor cursor) {
        Booking book = new Booking();
        book.setPickUpTime(cursor.getString(cursor.getColumnIndex("pickUpTime")));
        book.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
        book.setFleetId(cursor.getString(cursor.getColumnIndex("fleetId")));
        book.setLocalToken(cursor.getString(cursor.getColumnIndex("localToken")));
        book.setCrossToken(cursor.getString(cursor.getColumnIndex("crossToken")));
        book.setGateway(cursor.getString(cursor.getColumnIndex("gateWay")));
        book.setCardMask(cursor.getString(cursor.getColumnIndex("cardMask")));
        book.setNote(cursor.getString(cursor.getColumnIndex("note")));
        book.setPromoValue(cursor.getString(cursor.getColumnIndex("promoValue")));
        book.setVehicleTypeRequest(cursor.getString(cursor.getColumnIndex("vehicleTypeRequest")));
        book.setVhcId(cursor.getString(cursor.getColumnIndex("vhcId")));
        book.setDriverAvatar(cursor.getString(cursor.getColumnIndex("driverAvatar")));
        book.setDriverFirstName(cursor.getString(cursor.getColumnIndex("driverFirstName")));
        book.setDriverLastName(cursor.getString(cursor.getColumnIndex("driverLastName")));
        book.setDriverPhone(cursor.getString(cursor.getColumnIndex("driverPhone")));
        book.setDriverUserId(cursor.getString(cursor.getColumnIndex("driverUserId")));
        book.setVehicleAvatar(cursor.getString(cursor.getColumnIndex("vehicleAvatar")));
        book.setVhcPhone(cursor.getString(cursor.getColumnIndex("vhcPhone")));
        book.setVehicleMakeName(cursor.getString(cursor.getColumnIndex("vehicleMake")));
        book.setVehicleModelName(cursor.getString(cursor.getColumnIndex("vehicleModel")));
        book.setPlateNumber(cursor.getString(cursor.getColumnIndex("plateNumber")));
        book.setLiked(cursor.getString(cursor.getColumnIndex("liked")));
        // Parses the JSON text written by toContentValues back into the nested Rating type.
        book.setRating(new Gson().fromJson(cursor.getString(cursor.getColumnIndex("rating")), Booking.Rating.class));
        book.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        book.setPricingType(cursor.getInt(cursor.getColumnIndex("pricingType")));
        book.setCaseNumber(cursor.getString(cursor.getColumnIndex("caseNumber")));
        book.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
        book.setVehicleType(cursor.getString(cursor.getColumnIndex("vehicleType")));
        book.setPolicies(cursor.getString(cursor.getColumnIndex("policies")));
        book.setCurrencySymbol(cursor.getString(cursor.getColumnIndex("currencySymbol")));
        book.setCurrencyISO(cursor.getString(cursor.getColumnIndex("currencyISO")));
        book.setBookFrom(cursor.getString(cursor.getColumnIndex("bookFrom")));
        book.setToken(cursor.getString(cursor.getColumnIndex("token")));
        book.setFlightNumber(cursor.getString(cursor.getColumnIndex("flightNumber")));
        // crossZone, sameZone, stoppedDispatch and dispatchRideSharing call equals on the stored
        // text, so those columns are expected to hold a value. timePickUp uses "true".equals and
        // reads a missing value as false.
        book.setCrossZone(cursor.getString(cursor.getColumnIndex("crossZone")).equals("true"));
        book.setSameZone(cursor.getString(cursor.getColumnIndex("sameZone")).equals("true"));
        book.setTimePickUp("true".equals(cursor.getString(cursor.getColumnIndex("timePickUp"))));
        book.setStoppedDispatch(cursor.getString(cursor.getColumnIndex("stoppedDispatch")).equals("true"));
        book.setDispatchRideSharing(cursor.getString(cursor.getColumnIndex("dispatchRideSharing")).equals("true"));
        // Address.getList turns the exDes text written by Address.to back into the list of extra
        // stops.
        book.setExtraDestination(Address.getList(cursor.getString(cursor.getColumnIndex("exDes"))));
        // A pickup Address is always built, even when its columns are empty. Its geo array is
        // rebuilt as [longitude, latitude] to match how it was written.
        Address pickup = new Address();
        pickup.setAddress(cursor.getString(cursor.getColumnIndex("p_address")));
        pickup.setGeo(new double[]{cursor.getDouble(cursor.getColumnIndex("p_lng")), cursor.getDouble(cursor.getColumnIndex("p_lat"))});
        pickup.setZipCode(cursor.getString(cursor.getColumnIndex("p_zip_code")));
        pickup.setTimezone(cursor.getString(cursor.getColumnIndex("p_timezone")));
        book.setPickup(pickup);
        // An empty or missing d_address leaves the booking's destination unset, mirroring the
        // write side.
        String destinationAddress = cursor.getString(cursor.getColumnIndex("d_address"));
        if (!TextUtils.isEmpty(destinationAddress)) {
            Address destination = new Address();
            destination.setAddress(destinationAddress);
            destination.setGeo(new double[]{
                    cursor.getDouble(cursor.getColumnIndex("d_lng")),
                    cursor.getDouble(cursor.getColumnIndex("d_lat"))});
            destination.setZipCode(cursor.getString(cursor.getColumnIndex("d_zip_code")));
            book.setDestination(destination);
        }
        return book;
    }
}
