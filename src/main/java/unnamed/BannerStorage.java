/*
 * Keeps a single banner row in the Banner table. saveBanners writes the applyTo value and the
 * banner list as Gson JSON, and the two loaders read each column back from the first row returned.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class BannerStorage {

    /**
     * save banners and applyTo into database
     */
    static void saveBanners(BannerResponse bannerResponse, SQLiteDatabase sqlDB) {
        ContentValues values = new ContentValues();
        values.put("applyTo", bannerResponse.getApplyTo());
        values.put("banners", new Gson().toJson(bannerResponse.getResponse()));
        // A null where clause updates every row, so once a row exists each save overwrites it
        // instead of adding one. Zero rows updated means the table is empty, and only then does
        // the insert run.
        int rs = sqlDB.update("Banner", values, null, null);
        if (rs == 0) {
            // no data in db
            sqlDB.insert("Banner", null, values);
        }
    }

    /**
     * load list banners from database
     */
    static List<Banner> loadBanners(SQLiteDatabase sqlDB) {
        List<Banner> banners = null;
        String sql = "SELECT banners FROM Banner";
        Cursor cursor = sqlDB.rawQuery(sql, null);
        // The list stays null when the table has no row, so callers must handle null.
        if (cursor.moveToFirst()) {
            String s = cursor.getString(cursor.getColumnIndex("banners"));
            banners = new Gson().fromJson(s, new TypeToken<List<Banner>>() {
            }.getType());
        }
        cursor.close();

        return banners;
    }

    /**
     * load applyTo info from database
     */
    static String loadApplyTo(SQLiteDatabase sqlDB) {
        // An empty string, not null, is returned when no row exists.
        String applyTo = "";
        String sql = "SELECT applyTo FROM Banner";
        Cursor cursor = sqlDB.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            applyTo = cursor.getString(0);
        }
        cursor.close();
        return applyTo;
    }
}
