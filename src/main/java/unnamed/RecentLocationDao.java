/*
 * Keeps saved addresses in one RecentLocation table, told apart by the type column: 1 and 2 for
 * the pickup and destination of past bookings, 3 for home and 4 for frequent. Home and frequent
 * each use update-else-insert on their own type. Booking addresses are merged by address text and
 * then trimmed to five rows. All reads rebuild Address objects through readLocation, and the geo
 * array is stored and rebuilt in [lng, lat] order.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class RecentLocationDao {

   static void saveHomeAndFrequent(SQLiteDatabase db, Address home, Address frequent) {
      // Each address is skipped independently when it is null or blank, so a missing home does not
      // stop the frequent one from being saved.
      if(home != null && !TextUtils.isEmpty(home.getAddress())) {
         saveHome(db, home);
      }
      if(frequent != null && !TextUtils.isEmpty(frequent.getAddress())) {
         saveFrequent(db, frequent);
      }
   }

   static void saveHome(SQLiteDatabase db, Address home) {
      ContentValues values = buildLocationValues(home, 3);
      // Updates first and inserts only when no type-3 row changed, which keeps a single home row.
      // If several type-3 rows existed, all of them would be overwritten.
      if(db.update("RecentLocation", values, "type = 3", null) == 0) {
         db.insert("RecentLocation", null, values);
      }
   }

   static void saveFrequent(SQLiteDatabase db, Address frequent) {
      ContentValues values = buildLocationValues(frequent, 4);
      if(db.update("RecentLocation", values, "type = 4", null) == 0) {
         db.insert("RecentLocation", null, values);
      }
   }

   static void saveRecentLocations(SQLiteDatabase db, Booking booking) {
      Address pickup = booking.getPickup();
      // The pickup must be non-null, because its address text is the key used for matching.
      ContentValues values = buildBaseLocationValues(pickup);
      // The match is on address text across all types, and these values carry no type, so an
      // updated row keeps its type and id. For example, a pickup equal to the saved home address
      // refreshes the home row and adds no history row.
      if(db.update("RecentLocation", values, "address=?", new String[]{pickup.getAddress()}) == 0) {
         // The type is set only when a fresh row is inserted: 1 here for a pickup, and 2 below for
         // a destination.
         values.put("type", 1);
         db.insert("RecentLocation", null, values);
      }
      Address destination = booking.getDestination();
      if(destination != null) {
         ContentValues destValues = buildBaseLocationValues(destination);
         if(db.update("RecentLocation", destValues, "address=?", new String[]{destination.getAddress()}) == 0) {
            destValues.put("type", 2);
            db.insert("RecentLocation", null, destValues);
         }
      }
      // Drop the oldest pickup/destination rows so that only five remain
      Cursor cursor = db.rawQuery("select id from RecentLocation WHERE type = 1 OR type = 2", null);
      int total = cursor.getCount();
      int threshold = 5;
      // i is the number of rows deleted plus one and grows only when a delete succeeds, so the
      // loop removes total minus five rows. Example: with total 7 it deletes while 7-1 and 7-2 are
      // at least 5, then stops at 7-3=4, leaving five rows. A failed delete moves the cursor on
      // without counting.
      if(total > threshold && cursor.moveToFirst()) {
         int i = 1;
         while(!cursor.isAfterLast() && (total - i >= threshold)) {
            if(db.delete("RecentLocation", "id=?", new String[]{String.valueOf(cursor.getInt(0))}) > 0) {
               i++;
            }
            cursor.moveToNext();
         }
      }
      cursor.close();
   }

   private static ContentValues buildLocationValues(Address location, int type) {
      ContentValues values = new ContentValues();
      values.put("zipCode", location.getZipCode());
      values.put("address", location.getAddress());
      // Geo index 1 is stored as lat and index 0 as lng.
      values.put("lat", location.getGeo()[1]);
      values.put("lng", location.getGeo()[0]);
      values.put("city", location.getCity());
      values.put("type_from", location.getFrom());
      values.put("type", type);
      return values;
   }

   /**
    * Same as buildLocationValues but without a type, so an update made with these values leaves
    * the row's type unchanged.
    */
   private static ContentValues buildBaseLocationValues(Address location) {
      ContentValues values = new ContentValues();
      values.put("zipCode", location.getZipCode());
      values.put("address", location.getAddress());
      values.put("lat", location.getGeo()[1]);
      values.put("lng", location.getGeo()[0]);
      values.put("city", location.getCity());
      values.put("type_from", location.getFrom());
      return values;
   }

   static Address getHome(SQLiteDatabase db) {
      // Returns the first type-3 row, or null when no home is stored; getFrequent does the same
      // for type 4.
      Cursor cursor = db.rawQuery("select  * from RecentLocation WHERE type = 3", null);
      Address location = null;
      if(cursor.moveToFirst()) {
         location = readLocation(cursor);
      }
      cursor.close();
      return location;
   }

   @NonNull
   private static Address readLocation(Cursor cursor) {
      Address location = new Address();
      location.setAddress(cursor.getString(cursor.getColumnIndex("address")));
      location.setCity(cursor.getString(cursor.getColumnIndex("city")));
      location.setZipCode(cursor.getString(cursor.getColumnIndex("zipCode")));
      location.setFrom(cursor.getString(cursor.getColumnIndex("type_from")));
      location.setGeo(new double[]{
         cursor.getDouble(cursor.getColumnIndex("lng")),
         cursor.getDouble(cursor.getColumnIndex("lat"))
      });
      return location;
   }

   static Address getFrequent(SQLiteDatabase db) {
      Cursor cursor = db.rawQuery("select  * from RecentLocation WHERE type = 4", null);
      Address location = null;
      if(cursor.moveToFirst()) {
         location = readLocation(cursor);
      }
      cursor.close();
      return location;
   }

   static List<Address> getRecentLocations(SQLiteDatabase db) {
      Cursor cursor = db.rawQuery("select  * from RecentLocation WHERE type = 1 OR type = 2", null);
      List<Address> locations = null;
      // Walking from the last row to the first returns rows in the reverse of the query's order.
      // With no rows, the result is null, not an empty list.
      if(cursor.moveToLast()) {
         locations = new ArrayList<>();
         while(!cursor.isBeforeFirst()) {
            locations.add(readLocation(cursor));
            cursor.moveToPrevious();
         }
      }
      cursor.close();
      return locations;
   }

   static boolean deleteHome(SQLiteDatabase db) {
      // Returns true when at least one home row was removed, and false when none existed.
      return db.delete("RecentLocation", "type=3", null) > 0;
   }

   static boolean deleteFrequent(SQLiteDatabase db) {
      return db.delete("RecentLocation", "type=4", null) > 0;
   }
}
