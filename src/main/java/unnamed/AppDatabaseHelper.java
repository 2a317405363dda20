/*
 * Creates, resets and opens the app's on-device SQLite database. On first creation, onCreate
 * builds ten cache tables through createTables, then a User table. On any version change,
 * onUpgrade and onDowngrade drop and rebuild those ten tables empty, while migrateTable rebuilds
 * User in place and copies over the columns it shares with the new definition. The main
 * constructor also deletes a set of older database files each time it runs, and the overridden
 * getters reopen the file directly when the helper returns a handle that is not open.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class AppDatabaseHelper extends SQLiteOpenHelper {

    /**
     * When the handle from the helper is not open, opens the same file path directly with
     * openOrCreateDatabase and no cursor factory. A handle opened this way is created outside the
     * helper, so the helper's version check and its onCreate and onUpgrade callbacks play no part
     * in it.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        if(!db.isOpen()) {
            db = SQLiteDatabase.openOrCreateDatabase(db.getPath(), null);
        }
        return db;
    }

    /**
     * Same reopen fallback as getReadableDatabase; openOrCreateDatabase gives a read-write handle,
     * so the result can still be written.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        if(!db.isOpen()) {
            db = SQLiteDatabase.openOrCreateDatabase(db.getPath(), null);
        }
        return db;
    }

    /**
     * Binds the helper to "QUp.db" at a fixed schema version. Raising or lowering that number
     * makes the framework call onUpgrade or onDowngrade on the next open.
     */
    AppDatabaseHelper(Context context) {
        super(context, "QUp.db", null, 462201);
        // Runs on every construction, not just once. Context.deleteDatabase returns false and
        // changes nothing when a file is already gone, so later runs have no effect.
        context.deleteDatabase("booking.db");
        context.deleteDatabase("banner.db");
        context.deleteDatabase("passenger_info.db");
        context.deleteDatabase("fleet_info.db");
        context.deleteDatabase("revision_setting.db");
        context.deleteDatabase("fare_location.db");
        context.deleteDatabase("fare_normal.db");
        context.deleteDatabase("fleet_fare.db");
        context.deleteDatabase("recentlocation.db");
        context.deleteDatabase("receipt.db");
    }

    /**
     * Lets the caller pick the file name, cursor factory and version; unlike the main constructor,
     * it deletes no older files.
     */
    AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs only when the file has no schema yet. User is created here rather than in createTables,
     * so upgrades, which rerun createTables, keep its rows and migrate it instead.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        // This column list must stay in step with the definition string passed to migrateTable in
        // onUpgrade and onDowngrade, because User is rebuilt from that string on any version
        // change.
        db.execSQL("CREATE TABLE User(userId TEXT," + //0
                "firstName TEXT," +//1
                "lastName TEXT," +//2
                "phone TEXT," +//3
                "countryPCode TEXT," +//4
                "fullPhone TEXT," +//5
                "profileModel TEXT," +//6
                "email TEXT," +//7
                "dataObjEncode TEXT," +//8
                "deviceToken TEXT," +//9
                "fleetId TEXT," +//10
                "tips INTEGER," +//11
                "editedProfile INTEGER," +//12
                "corporateInfoStatus INTEGER," +//13
                "corporateInfo TEXT)");//14
    }

    /**
     * Each table created here needs a matching DROP in dropTables. Otherwise rerunning this during
     * an upgrade fails, since the table already exists.
     */
    private void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Card(c_cardMask TEXT," +//0
                "c_cardHolder TEXT," +//1
                "c_expireddate TEXT," +//2
                "c_cvv TEXT," +//3
                "c_postalcode TEXT," +//4
                "c_qrcodeImageUrl TEXT," +//5
                "c_braintreeId TEXT," +//6
                "c_braintreeCrossToken TEXT," +//7
                "c_localFleetId TEXT," +//8
                "c_braintreeLocalToken TEXT," +//9
                "c_cardType TEXT," +//10
                "c_privateKeys TEXT," +//11
                "type INTEGER," +//12
                "gateway TEXT," +//13
                "c_default INTEGER)");//14
        db.execSQL("CREATE TABLE Book(bookId TEXT," +//0
                "fleetId TEXT," +//1
                "vhcId TEXT," +//2
                "vehicleType TEXT," +//3
                "stoppedDispatch TEXT," +//4
                "localToken TEXT," +//5
                "crossToken TEXT," +//6
                "gateWay TEXT," +//7
                "vhcPhone TEXT," +//8
                "cardMask TEXT," +//9
                "pickUpTime TEXT," +//10
                "vehicleAvatar TEXT," +//11
                "vehicleModel TEXT," +//12
                "vehicleMake TEXT," +//13
                "vehicleTypeRequest TEXT," +//14
                "note TEXT," +//15
                "crossZone TEXT," +//16
                "sameZone TEXT," +//17
                "timePickUp TEXT," +//18
                "bookFrom TEXT," +//19
                "token TEXT," +//20
                "p_address TEXT," +//21
                "p_lat DOUBLE," +//22
                "p_lng DOUBLE," +//23
                "liked TEXT," +//24
                "policies TEXT," +//25
                "currencySymbol TEXT," +//26
                "status INTEGER," +//27
                "pricingType INTEGER," +//28
                "p_zip_code TEXT," +//29
                "exDes TEXT," +//30
                "p_timezone TEXT," +//31
                "driverAvatar TEXT," +//32
                "driverFirstName TEXT," +//33
                "driverLastName TEXT," +//34
                "driverPhone TEXT," +//35
                "driverUserId TEXT," +//36
                "driverLat DOUBLE," +//37
                "driverLon DOUBLE," +//38
                "plateNumber TEXT," +//39
                "currencyISO TEXT," +//40
                "d_address TEXT," +//41
                "d_lat DOUBLE," +//42
                "d_lng DOUBLE," +//43
                "d_zip_code TEXT," +//44
                "rating TEXT," +//45
                "dispatchRideSharing TEXT," +//46
                "caseNumber TEXT," +//47
                "companyName TEXT," +//48
                "airline TEXT," +//49
                "flightNumber TEXT," +//50
                "promoValue TEXT)");//51
        db.execSQL(" CREATE TABLE Message(bookId TEXT," +//0
                "messageID TEXT," +//1
                "message TEXT," +//2
                "isSender INTEGER," +//3
                "m_status INTEGER," +//4
                "time TEXT)");//5
        db.execSQL("CREATE TABLE UserSetting(userInfo INTEGER," +//0
                "operation INTEGER," +//1
                "maskedPhoneNumber INTEGER," +//2
                "version TEXT," +//3
                "inbox INTEGER)");//4
        db.execSQL("CREATE TABLE FleetSetting(" +
                "fleetId TEXT," + //0
                "vehicleType INTEGER," +//1
                "fareFlat INTEGER," + //2
                "fleetFare INTEGER," + //3
                "fleetInfo INTEGER," + //4
                "fareLocation INTEGER," + //5
                "fareNormal INTEGER)");//6
        db.execSQL("CREATE TABLE FleetInfo(fleetId TEXT," +//0
                "name TEXT," +//1
                "phone TEXT," +//2
                "unitDistance INTEGER," +//3
                "C_symbol TEXT," +//4
                "format24Hour TEXT," +//5
                "C_iso TEXT," +//6
                "maximumBookAhead INTEGER," +//7
                "additionalService TEXT," +//8
                "generalSetting TEXT," +//9
                "tipActive INTEGER," +//10
                "homeHeading TEXT," +//11
                "googleAddress INTEGER," +//12
                "showTrackLink INTEGER," +//13
                "wrongPsg INTEGER," +//14
                "isPartyLoc TEXT," +//15
                "dispatch3rd TEXT," +//16
                "bookNowLabel TEXT," +//17
                "bookLaterLabel TEXT," +//18
                "multiGateway TEXT," +//19
                "drvRating INTEGER," +//20
                "carRating INTEGER," +//21
                "aboutSetting TEXT," +//22
                "showCompany INTEGER," +//23
                "showEstimatedFare INTEGER," +//24
                "SOSDefault TEXT," +//25
                "carTypeInfo INTEGER," +//26
                "waitingForProcessLabel TEXT)");//27
        db.execSQL("CREATE TABLE PaymentMethod(p_type TEXT," + //0
                "p_gateway TEXT," + //1
                "zipCode INTEGER," +//2
                "p_bank_verification INTEGER," +//3
                "p_require_email INTEGER," +//4
                "p_require_name INTEGER," +//5
                "corporateName TEXT," +//6
                "p_balance DOUBLE," +//7
                "P_isActive INTEGER)");//8
        db.execSQL("CREATE TABLE Banner(applyTo TEXT," +//0
                "banners TEXT)");//1
        db.execSQL("CREATE TABLE Receipt(symbol TEXT," +//0
                "total DOUBLE," +//1
                "paidBy TEXT," +//2
                "tip DOUBLE," +//3
                "promo DOUBLE," +//4
                "fare DOUBLE," +//5
                "subTotal DOUBLE," +//6
                "bookId TEXT," +//7
                "bookingFeeActive INTEGER," +//8
                "currencyISOCharged TEXT," +//9
                "totalCharged DOUBLE," +//10
                "techFee DOUBLE," +//11
                "tax DOUBLE," +//12
                "rating INTEGER," +//13
                "partnerCommission DOUBLE," +//14
                "bookFrom TEXT," +//15
                "tipActive INTEGER," +//16
                "taxActive INTEGER," +//17
                "techFeeActive INTEGER)");//18
        // The only table here with a primary key; AUTOINCREMENT hands out increasing ids that are
        // not reused after rows are deleted.
        db.execSQL("create table RecentLocation(id INTEGER PRIMARY KEY AUTOINCREMENT," +//0
                "address TEXT," + //1
                "zipCode TEXT, " +//2
                "type_from TEXT, " +//3
                "lat DOUBLE, " +//4
                "lng DOUBLE, " +//5
                "city TEXT, " +//6
                "type INTEGER)");//7
    }

    /**
     * IF EXISTS lets this run on a database where some of these tables were never created. User is
     * deliberately absent so its rows survive.
     */
    private void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS Card");
        db.execSQL("DROP TABLE IF EXISTS Book");
        db.execSQL("DROP TABLE IF EXISTS Message");
        db.execSQL("DROP TABLE IF EXISTS UserSetting");
        db.execSQL("DROP TABLE IF EXISTS FleetSetting");
        db.execSQL("DROP TABLE IF EXISTS FleetInfo");
        db.execSQL("DROP TABLE IF EXISTS PaymentMethod");
        db.execSQL("DROP TABLE IF EXISTS Banner");
        db.execSQL("DROP TABLE IF EXISTS Receipt");
        db.execSQL("DROP TABLE IF EXISTS RecentLocation");
    }

    /**
     * Deletes the whole file by name, the User table included, not only the cache tables.
     */
    void deleteAppDatabase(Context context) {
        context.deleteDatabase("QUp.db");
    }

    /**
     * Ignores both version numbers. Any change empties the ten cache tables by recreating them and
     * keeps User through migrateTable.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTables(db);
        createTables(db);
        // Columns of the old User table that are missing from this definition are dropped with
        // their data. Columns that are new here start out null for the copied rows.
        migrateTable(db, "User", "userId TEXT,firstName TEXT,lastName TEXT,phone TEXT,countryPCode TEXT," +//4
                "fullPhone TEXT,profileModel TEXT,email TEXT,dataObjEncode TEXT,deviceToken TEXT," +//9
                "fleetId TEXT,tips INTEGER,editedProfile INTEGER," +//12
                "corporateInfoStatus INTEGER,corporateInfo TEXT");//14
    }

    /**
     * Overridden because SQLiteOpenHelper's default onDowngrade throws. Here a lower version is
     * handled exactly like a higher one.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTables(db);
        createTables(db);
        migrateTable(db, "User", "userId TEXT,firstName TEXT,lastName TEXT,phone TEXT,countryPCode TEXT," +//4
                "fullPhone TEXT,profileModel TEXT,email TEXT,dataObjEncode TEXT,deviceToken TEXT," +//9
                "fleetId TEXT,tips INTEGER,editedProfile INTEGER," +//12
                "corporateInfoStatus INTEGER,corporateInfo TEXT");//14
    }

    /**
     * Rebuilds a table under a new definition while keeping its rows. The shared-column list is
     * taken first, while the table still has its old shape. The old table is then renamed to
     * name_backup, the new one is created, shared columns are copied across by name, and the
     * backup is dropped. The table must already exist, since the rename fails otherwise. Example:
     * an old User holding userId and firstName, rebuilt from the string above, gives columnList
     * "userId, firstName", and both values are carried over.
     */
    private void migrateTable(SQLiteDatabase db, String tableName, String createTableArguments) {
        String columnList = TextUtils.join(", ", getCommonColumns(db, tableName, createTableArguments));
        db.execSQL("ALTER TABLE " + tableName +" RENAME TO " + tableName + "_backup");
        db.execSQL("CREATE TABLE " + tableName + "(" + createTableArguments + ")");
        // Naming the columns on both sides makes the copy independent of column order. An empty
        // list would leave "()" here, which SQLite rejects.
        db.execSQL("INSERT INTO " + tableName + "(" + columnList + ") SELECT " + columnList + " FROM " + tableName + "_backup");
        db.execSQL("DROP TABLE " + tableName + "_backup");
    }

    private List<String> getCommonColumns(SQLiteDatabase db, String tableName, String newCreateTableArguments) {
        List<String> common = new ArrayList<>();
        Cursor cursor = db.rawQuery("pragma table_info(" + tableName + ");", null);
        while (cursor.moveToNext()) {
            String columnName = cursor.getString(cursor.getColumnIndex("name"));
            // The test is a text search for the name anywhere in the definition string, not a
            // parse of its column names.
            if (newCreateTableArguments.contains(columnName)) {
                common.add(columnName);
            }
        }
        cursor.close();
        return common;
    }
}
