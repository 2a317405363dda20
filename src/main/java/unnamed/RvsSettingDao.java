/*
 * Saves and loads the user settings snapshot, which is one UserSetting row of counters and flags
 * plus one FleetSetting row per fleet id. loadUserSetting reads the first settings row and then
 * every fleet row into the snapshot. saveUserSetting upserts both tables, and the inbox helpers
 * read or step the inbox counter directly in SQL.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

class RvsSettingDao {

   static ConfigSnapshot loadUserSetting(SQLiteDatabase db) {
      Cursor cursor = db.rawQuery("SELECT * FROM UserSetting", null);
      ConfigSnapshot config = null;
      // Returns null when no settings row exists. Only the first row is read, and the fleet list
      // is loaded only in that case.
      if(cursor.moveToFirst()) {
         config = new ConfigSnapshot();
         config.setVersion(cursor.getString(cursor.getColumnIndex("version")));
         config.setUserInfo(cursor.getInt(cursor.getColumnIndex("userInfo")));
         config.setInbox(cursor.getInt(cursor.getColumnIndex("inbox")));
         config.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
         config.setMaskedPhoneNumber(cursor.getInt(cursor.getColumnIndex("maskedPhoneNumber")));
         config.setFleetInfo(loadFleetSettings(db));
      }
      cursor.close();
      return config;
   }

   /**
    * The class-level synchronization covers only this method. The result is 0 when there is no
    * settings row.
    */
   static synchronized int queryInboxNumber(SQLiteDatabase db) {
      Cursor cursor = db.rawQuery("SELECT inbox FROM UserSetting", null);
      int inbox = 0;
      if(!cursor.isClosed() && cursor.moveToFirst()) {
         inbox = cursor.getInt(0);
      }
      cursor.close();
      return inbox;
   }

   static void updateInbox(SQLiteDatabase db, boolean increment) {
      if(increment) {
         // Applies to every UserSetting row, with no upper bound.
         db.execSQL("UPDATE UserSetting SET inbox = inbox+1");
      } else {
         // inbox>>0 shifts by zero bits and equals inbox, so the condition holds for any non-zero
         // value and a count of 0 is left at 0. Example: 2 becomes 1, then 0, then stays 0.
         db.execSQL("UPDATE UserSetting SET inbox = inbox-1 WHERE inbox>>0");
      }
   }

   static void saveUserSetting(SQLiteDatabase db, ConfigSnapshot config) {
      ContentValues values = new ContentValues();
      values.put("userInfo", config.getUserInfo());
      values.put("inbox", config.getInbox());
      values.put("operation", config.getOperation());
      // The version column always gets this fixed literal, not a value taken from the snapshot.
      values.put("version", "4.6.2201");
      values.put("maskedPhoneNumber", config.getMaskedPhoneNumber());
      // A null where clause updates all rows, and the insert happens only when the table is empty,
      // which keeps a single settings row.
      if(db.update("UserSetting", values, null, null) == 0) {
         db.insert("UserSetting", null, values);
      }
      // getFleetInfo must not be null here. values is cleared and reused for each fare, and rows
      // for fleets missing from the snapshot are left in place.
      for(FleetFare fare : config.getFleetInfo()) {
         values.clear();
         values.put("fleetId", fare.getFleetId());
         values.put("fleetFare", fare.getFleetFare());
         values.put("fleetInfo", fare.getFleetInfo());
         values.put("fareNormal", fare.getFareNormal());
         values.put("vehicleType", fare.getVehicleType());
         values.put("fareFlat", fare.getFareFlat());
         values.put("fareLocation", fare.getFareLocation());
         // Upsert keyed by fleetId; String.valueOf turns a null id into the text null.
         if(db.update("FleetSetting", values, "fleetId=?", new String[]{String.valueOf(fare.getFleetId())}) == 0) {
            db.insert("FleetSetting", null, values);
         }
      }
   }

   private static List<FleetFare> loadFleetSettings(SQLiteDatabase db) {
      Cursor cursor = db.rawQuery("SELECT * FROM FleetSetting", null);
      // On an empty table, moveToFirst leaves the cursor after the last row, so the loop is
      // skipped and an empty list is returned.
      cursor.moveToFirst();
      List<FleetFare> fares = new ArrayList<>();
      while(!cursor.isAfterLast()) {
         FleetFare fare = new FleetFare();
         fare.setFleetId(cursor.getString(cursor.getColumnIndex("fleetId")));
         fare.setFareFlat(cursor.getInt(cursor.getColumnIndex("fareFlat")));
         fare.setFareLocation(cursor.getInt(cursor.getColumnIndex("fareLocation")));
         fare.setFareNormal(cursor.getInt(cursor.getColumnIndex("fareNormal")));
         fare.setFleetFare(cursor.getInt(cursor.getColumnIndex("fleetFare")));
         fare.setFleetInfo(cursor.getInt(cursor.getColumnIndex("fleetInfo")));
         fare.setVehicleType(cursor.getInt(cursor.getColumnIndex("vehicleType")));
         fares.add(fare);
         cursor.moveToNext();
      }
      cursor.close();
      return fares;
   }
}
