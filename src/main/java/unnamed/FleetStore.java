/*
 * Reads and writes the fleet configuration and payment methods kept in the FleetInfo and
 * PaymentMethod tables; each method takes an open SQLiteDatabase and closes its own cursor.
 * saveFleetInfo flattens an AppConfig into one FleetInfo row, storing some flags as 1/0 integers,
 * some as "true"/"false" text and nested objects as Gson JSON, and then replaces the payment
 * method rows. Each getter reads one or two columns from the first FleetInfo row and decodes them
 * the same way the save encoded them. When no row exists, a getter returns a default instead.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and no state. No method here opens a transaction, so multi-row saves
 * run as separate statements unless the caller wraps them in one.
 */
class FleetStore {

    /**
     * Returns null, not an empty list, when no active method is stored, so callers must check for
     * null.
     */
    static List<PaymentMethod> getPaymentMethods(SQLiteDatabase db) {
        List<PaymentMethod> paymentMethods = null;
        Cursor cursor = db.rawQuery("SELECT * FROM PaymentMethod WHERE P_isActive = 1", null);
        if(cursor.moveToFirst()) {
            paymentMethods = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                PaymentMethod paymentMethod = cursorToPaymentMethod(cursor);
                paymentMethods.add(paymentMethod);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return paymentMethods;
    }

    /**
     * Replaces the whole table: "1" as the where clause matches every row, so all old methods go
     * before the new ones are inserted. An empty list leaves the table empty, and a null list
     * throws when the loop starts.
     */
    static void savePaymentMethods(SQLiteDatabase db, List<PaymentMethod> paymentMethods) {
        db.delete("PaymentMethod", "1", null);
        // One ContentValues is reused for each row. This works because every pass puts the same
        // nine keys, overwriting the previous row's values.
        ContentValues cv = new ContentValues();
        for (PaymentMethod paymentMethod : paymentMethods) {
            cv.put("p_type", paymentMethod.getType());
            // Inactive methods are stored as well; the readers filter on P_isActive = 1.
            cv.put("P_isActive", paymentMethod.isActive() ? 1 : 0);
            cv.put("zipCode", paymentMethod.isZipCodeShow() ? 1 : 0);
            cv.put("p_require_email", paymentMethod.isRequireEmail() ? 1 : 0);
            cv.put("p_require_name", paymentMethod.isRequireName() ? 1 : 0);
            cv.put("p_bank_verification", paymentMethod.isBankVerification() ? 1 : 0);
            cv.put("p_gateway", paymentMethod.getGateway());
            cv.put("corporateName", paymentMethod.getCorporateName());
            cv.put("p_balance", paymentMethod.getBalance());
            db.insert("PaymentMethod", null, cv);
        }
    }

    /**
     * saveFleetInfo keeps FleetInfo to a single row, so this getter and the ones below read the
     * first row. They fall back to null, 0 or false when the table is empty, as before the first
     * save.
     */
    static String getCurrencyIso(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT C_iso FROM FleetInfo", null);
        String currency = null;
        if(cursor.moveToFirst()) {
            currency = cursor.getString(0);
        }
        cursor.close();
        return currency;
    }

    /**
     * Read with getInt and widened to long, so the result is 0 when no row is stored.
     */
    static long getMaximumBookAhead(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT maximumBookAhead FROM FleetInfo", null);
        long maximumBookAhead = 0;
        if(cursor.moveToFirst()) {
            maximumBookAhead = cursor.getInt(0);
        }
        cursor.close();
        return maximumBookAhead;
    }

    /**
     * Returned as the raw stored integer rather than turned into a flag like the boolean getters.
     */
    static int getGoogleAddress(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT googleAddress FROM FleetInfo", null);
        int googleAddress = 0;
        if(cursor.moveToFirst()) {
            googleAddress = cursor.getInt(0);
        }
        cursor.close();
        return googleAddress;
    }

    static String getPhone(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT phone FROM FleetInfo", null);
        String phone = null;
        if(cursor.moveToFirst()) {
            phone = cursor.getString(0);
        }
        cursor.close();
        return phone;
    }

    static String getHomeHeading(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT homeHeading FROM FleetInfo", null);
        String homeHeading = null;
        if(cursor.moveToFirst()) {
            homeHeading = cursor.getString(0);
        }
        cursor.close();
        return homeHeading;
    }

    /**
     * Returns null when no row is stored. Otherwise index 0 holds the book-now label and index 1
     * the book-later label.
     */
    static String[] getBookLabels(SQLiteDatabase db) {
        String[] bookNowAndLaterLabel = null;
        Cursor cursor = db.rawQuery("select bookNowLabel,bookLaterLabel from FleetInfo", null);
        if(cursor.moveToFirst()) {
            bookNowAndLaterLabel = new String[3];
            bookNowAndLaterLabel[0] = cursor.getString(0);
            bookNowAndLaterLabel[1] = cursor.getString(1);
        }
        cursor.close();
        return bookNowAndLaterLabel;
    }

    static String getWaitingForProcessLabel(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT waitingForProcessLabel FROM FleetInfo", null);
        String waitingForProcessLabel = null;
        if(cursor.moveToFirst()) {
            waitingForProcessLabel = cursor.getString(0);
        }
        cursor.close();
        return waitingForProcessLabel;
    }

    /**
     * saveFleetInfo stores this flag as 1 or 0, so any positive value reads as true. A null column
     * reads as 0 through getInt, so it reads as false.
     */
    static boolean isTipActive(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT tipActive FROM FleetInfo", null);
        boolean isTipActive = false;
        if(cursor.moveToFirst()) {
            isTipActive = cursor.getInt(0) > 0;
        }
        cursor.close();
        return isTipActive;
    }

    static boolean isShowTrackLink(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT showTrackLink FROM FleetInfo", null);
        boolean isShowTrackLink = false;
        if(cursor.moveToFirst()) {
            isShowTrackLink = cursor.getInt(0) > 0;
        }
        cursor.close();
        return isShowTrackLink;
    }

    /**
     * Reads both flags in one query. The array is always two long, and both entries stay false
     * when no row exists.
     */
    static boolean[] getTrackLinkAndWrongPsgFlags(SQLiteDatabase db) {
        boolean[] flags = new boolean[2];
        Cursor cursor = db.rawQuery("SELECT showTrackLink,wrongPsg FROM FleetInfo", null);
        if(cursor.moveToFirst()) {
            flags[0] = cursor.getInt(0) > 0;
            flags[1] = cursor.getInt(1) > 0;
        }
        cursor.close();
        return flags;
    }

    /**
     * Stored as the text "true" or "false", so it is compared as a string. A null column also
     * gives false, because equals is called on the literal.
     */
    static boolean isFormat24Hour(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT format24Hour FROM FleetInfo", null);
        boolean isFormat24Hour = false;
        if(cursor.moveToFirst()) {
            isFormat24Hour = "true".equals(cursor.getString(0));
        }
        cursor.close();
        return isFormat24Hour;
    }

    /**
     * Integer flag decoded like isTipActive: a positive value means true.
     */
    static boolean isCarTypeInfo(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT carTypeInfo FROM FleetInfo", null);
        boolean isCarTypeInfo = false;
        if(cursor.moveToFirst()) {
            isCarTypeInfo = cursor.getInt(0) > 0;
        }
        cursor.close();
        return isCarTypeInfo;
    }

    /**
     * Integer flag decoded like isTipActive.
     */
    static boolean isShowEstimatedFare(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT showEstimatedFare FROM FleetInfo", null);
        boolean show = false;
        if(cursor.moveToFirst()) {
            show = cursor.getInt(0) > 0;
        }
        cursor.close();
        return show;
    }

    /**
     * Integer flag decoded like isTipActive.
     */
    static boolean isShowCompany(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT showCompany FROM FleetInfo", null);
        boolean show = false;
        if(cursor.moveToFirst()) {
            show = cursor.getInt(0) > 0;
        }
        cursor.close();
        return show;
    }

    /**
     * Integer flag, unlike drvRating, which is returned as the stored number.
     */
    static boolean isCarRating(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT carRating FROM FleetInfo", null);
        boolean carRating = false;
        if(cursor.moveToFirst()) {
            carRating = cursor.getInt(0) > 0;
        }
        cursor.close();
        return carRating;
    }

    static int getDrvRating(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT drvRating FROM FleetInfo", null);
        int drvRating = 0;
        if(cursor.moveToFirst()) {
            drvRating = cursor.getInt(0);
        }
        cursor.close();
        return drvRating;
    }

    /**
     * generalSetting holds the Gson JSON of AppConfig.GeneralSetting. A missing row, an empty
     * column or the JSON text null all give false, while malformed JSON makes Gson throw.
     */
    static boolean isSwitchMapProviderEnabled(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        AppConfig.GeneralSetting generalSetting = null;
        if(cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if(!TextUtils.isEmpty(data)) {
                generalSetting = new Gson().fromJson(data, AppConfig.GeneralSetting.class);
            }
        }
        cursor.close();
        return generalSetting != null && generalSetting.isSwitchMapProvider();
    }

    /**
     * Same decoding as isSwitchMapProviderEnabled, but returns the showPromo flag.
     */
    static boolean isShowPromoEnabled(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        AppConfig.GeneralSetting generalSetting = null;
        if(cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if(!TextUtils.isEmpty(data)) {
                generalSetting = new Gson().fromJson(data, AppConfig.GeneralSetting.class);
            }
        }
        cursor.close();
        return generalSetting != null && generalSetting.isShowPromo();
    }

    /**
     * Same decoding as isSwitchMapProviderEnabled, but returns the corporate-traveler registration
     * flag.
     */
    static boolean isRegAsCorpTravelerEnabled(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT generalSetting FROM FleetInfo", null);
        AppConfig.GeneralSetting generalSetting = null;
        if(cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if(!TextUtils.isEmpty(data)) {
                generalSetting = new Gson().fromJson(data, AppConfig.GeneralSetting.class);
            }
        }
        cursor.close();
        return generalSetting != null && generalSetting.isRegAsCorpTraveler();
    }

    /**
     * Text flag stored as "true"/"false", decoded like isFormat24Hour.
     */
    static boolean isPartyLoc(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT isPartyLoc FROM FleetInfo", null);
        boolean isPartyLoc = false;
        if(cursor.moveToFirst()) {
            isPartyLoc = "true".equals(cursor.getString(0));
        }
        cursor.close();
        return isPartyLoc;
    }

    /**
     * Text flag stored as "true"/"false", decoded like isFormat24Hour.
     */
    static boolean isDispatch3rd(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT dispatch3rd FROM FleetInfo", null);
        boolean isDispatch3rd = false;
        if(cursor.moveToFirst()) {
            isDispatch3rd = "true".equals(cursor.getString(0));
        }
        cursor.close();
        return isDispatch3rd;
    }

    /**
     * Upserts the single FleetInfo row: update with no where clause rewrites every existing row,
     * and a row is inserted only when the update touched none. Example: on the first save update
     * returns 0 and one row is inserted; later saves return 1 and change that row in place.
     */
    static void saveFleetInfo(SQLiteDatabase db, AppConfig appConfig) {
        ContentValues cv = new ContentValues();
        // getCurrency() must not be null, since its symbol and ISO code are read without a check.
        cv.put("C_symbol", appConfig.getCurrency().getSymbol());
        cv.put("C_iso", appConfig.getCurrency().getIso());
        cv.put("name", appConfig.getName());
        cv.put("phone", appConfig.getPhone());
        cv.put("maximumBookAhead", appConfig.getMaximumBookAhead());
        cv.put("tipActive", appConfig.isTipActive() ? 1 : 0);
        cv.put("homeHeading", appConfig.getHomeHeading());
        cv.put("googleAddress", appConfig.getGoogleAddress());
        cv.put("format24Hour", appConfig.isFormat24Hour() ? "true" : "false");
        cv.put("showTrackLink", appConfig.isShowTrackLink() ? 1 : 0);
        cv.put("wrongPsg", appConfig.isWrongPax() ? 1 : 0);
        cv.put("carTypeInfo", appConfig.isCarTypeInfo() ? 1 : 0);
        cv.put("showCompany", appConfig.isShowCompany() ? 1 : 0);
        cv.put("drvRating", appConfig.getDrvRating());
        cv.put("carRating", appConfig.isCarRating() ? 1 : 0);
        cv.put("showEstimatedFare", appConfig.isShowEstimatedFare() ? 1 : 0);
        cv.put("isPartyLoc", appConfig.isPartyLoc() ? "true" : "false");
        cv.put("dispatch3rd", appConfig.isDispatch3rd() ? "true" : "false");
        cv.put("multiGateway", appConfig.isMultiGateway() ? "true" : "false");
        cv.put("bookNowLabel", appConfig.getBookNowLabel());
        cv.put("bookLaterLabel", appConfig.getBookLaterLabel());
        cv.put("waitingForProcessLabel", appConfig.getWaitingForProcessLabel());
        // About and SOS are always serialized; Gson writes the text null for a null object, and
        // the readers treat that as no data.
        cv.put("aboutSetting", new Gson().toJson(appConfig.getAbout()));
        cv.put("SOSDefault", new Gson().toJson(appConfig.getSOS()));
        // Put only when present. On an update, a missing value leaves the earlier stored JSON in
        // place; on a first insert, the column stays null.
        if(appConfig.getAdditionalService() != null) {
            cv.put("additionalService", new Gson().toJson(appConfig.getAdditionalService()));
        }
        if(appConfig.getGeneralSetting() != null) {
            cv.put("generalSetting", new Gson().toJson(appConfig.getGeneralSetting()));
        }
        if(db.update("FleetInfo", cv, null, null) == 0) {
            db.insert("FleetInfo", null, cv);
        }
        // Payment methods are replaced only when the config carries a list; a null list keeps the
        // rows already stored.
        if(appConfig.getPaymentClearanceHouses() != null) {
            savePaymentMethods(db, appConfig.getPaymentClearanceHouses());
        }
    }

    /**
     * Decodes the stored JSON back into AirportService. Returns null for a missing row, an empty
     * column or the JSON text null.
     */
    static AppConfig.AirportService getAdditionalService(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT additionalService FROM FleetInfo", null);
        AppConfig.AirportService airportService = null;
        if(cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if(!TextUtils.isEmpty(data)) {
                airportService = new Gson().fromJson(data, AppConfig.AirportService.class);
            }
        }
        cursor.close();
        return airportService;
    }

    /**
     * Decodes aboutSetting the same way, returning null when no data is stored.
     */
    static AppConfig.AboutInfo getAboutSetting(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT aboutSetting FROM FleetInfo", null);
        AppConfig.AboutInfo about = null;
        if(cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if(!TextUtils.isEmpty(data)) {
                about = new Gson().fromJson(data, AppConfig.AboutInfo.class);
            }
        }
        cursor.close();
        return about;
    }

    /**
     * Returns an empty string, not null, when there is no row, no SOS data or the passenger flag
     * is off. Otherwise it returns the stored default phone.
     */
    static String getSosPhoneDefault(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT SOSDefault FROM FleetInfo", null);
        String phoneDefault = "";
        if(cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if(!TextUtils.isEmpty(data)) {
                AppConfig.PassengerInfo sosInfo = new Gson().fromJson(data, AppConfig.PassengerInfo.class);
                // The stored text is the JSON "null" when the fleet has no SOS section.
                if(sosInfo != null && sosInfo.isPassenger()) {
                    phoneDefault = sosInfo.getPhoneDefault();
                }
            }
        }
        cursor.close();
        return phoneDefault;
    }

    /**
     * Uses the same decoding as getSosPhoneDefault but returns only its passenger flag.
     */
    static boolean isSosPassenger(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT SOSDefault FROM FleetInfo", null);
        boolean isSosPassenger = false;
        if(cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if(!TextUtils.isEmpty(data)) {
                AppConfig.PassengerInfo sosInfo = new Gson().fromJson(data, AppConfig.PassengerInfo.class);
                isSosPassenger = sosInfo != null && sosInfo.isPassenger();
            }
        }
        cursor.close();
        return isSosPassenger;
    }

    /**
     * True when at least one active row has the type "credit"; moveToFirst reports whether the
     * result has any row at all.
     */
    static boolean isCreditPaymentActive(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT * FROM PaymentMethod WHERE P_isActive =1 and p_type='credit'", null);
        boolean active = cursor.moveToFirst();
        cursor.close();
        return active;
    }

    /**
     * String.valueOf turns a null type into the text "null", so the bind argument is never null.
     * When several active rows share a type, the first row the query returns is used.
     */
    static PaymentMethod getPaymentMethodByType(SQLiteDatabase db, String type) {
        Cursor cursor = db.rawQuery("SELECT * FROM PaymentMethod WHERE p_type = ? and P_isActive = 1",
                new String[]{String.valueOf(type)});
        if(cursor.moveToFirst()) {
            PaymentMethod paymentMethod = cursorToPaymentMethod(cursor);
            // The cursor is closed before returning, since the mapped object no longer needs it.
            cursor.close();
            return paymentMethod;
        }
        cursor.close();
        return null;
    }

    static boolean isMultiGateway(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT multiGateway FROM FleetInfo", null);
        boolean isMultiGateway = false;
        if(cursor.moveToFirst()) {
            isMultiGateway = "true".equals(cursor.getString(0));
        }
        cursor.close();
        return isMultiGateway;
    }

    /**
     * Returns whether any row changed. With no FleetInfo row nothing is written, since no insert
     * follows.
     */
    private static boolean updateAdditionalService(SQLiteDatabase db, String airportService) {
        ContentValues cv = new ContentValues();
        cv.put("additionalService", airportService);
        return db.update("FleetInfo", cv, null, null) != 0;
    }

    /**
     * A null service is ignored instead of clearing the column, and the result of the update is
     * not passed back to the caller.
     */
    static void saveAdditionalService(SQLiteDatabase db, AppConfig.AirportService airportService) {
        if(airportService != null) {
            updateAdditionalService(db, new Gson().toJson(airportService));
        }
    }

    /**
     * Maps the cursor's current row by column name, so it works for any query that selects all
     * PaymentMethod columns. The active flag is set to true without reading it, because both
     * callers filter on P_isActive = 1.
     */
    @NonNull
    private static PaymentMethod cursorToPaymentMethod(Cursor cursor) {
        PaymentMethod paymentMethod = new PaymentMethod();
        paymentMethod.setType(cursor.getString(cursor.getColumnIndex("p_type")));
        paymentMethod.setGateway(cursor.getString(cursor.getColumnIndex("p_gateway")));
        paymentMethod.setCorporateName(cursor.getString(cursor.getColumnIndex("corporateName")));
        paymentMethod.setBalance(cursor.getDouble(cursor.getColumnIndex("p_balance")));
        paymentMethod.setRequireEmail(cursor.getInt(cursor.getColumnIndex("p_require_email")) > 0);
        paymentMethod.setRequireName(cursor.getInt(cursor.getColumnIndex("p_require_name")) > 0);
        paymentMethod.setBankVerification(cursor.getInt(cursor.getColumnIndex("p_bank_verification")) > 0);
        paymentMethod.setZipCode(cursor.getInt(cursor.getColumnIndex("zipCode")) > 0);
        paymentMethod.setActive(true);
        return paymentMethod;
    }
}
