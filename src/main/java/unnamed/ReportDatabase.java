/*
 * Keeps queued report events in a SQLite table named report, one row per event holding a text id
 * and the event's JSON text. One shared instance is handed out: addLog inserts, getLog reads the
 * oldest batch as parsed JSON keyed by id, and deleteRow removes a sent batch by those ids. A
 * version upgrade rebuilds the table, keeping only columns still in the schema.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportDatabase extends SQLiteOpenHelper {
    /**
     * Set by the constructor itself, so getInstance keeps returning the first instance built.
     */
    private static ReportDatabase instance = null;

    private final String logColumn = "log";
    private final String idColumn = "id";

    /**
     * Source for both CREATE TABLE and the upgrade's column filter; entries are comma-separated,
     * each starting with the column name.
     */
    private String schema = "id TEXT,log TEXT";

    private ReportDatabase(Context context) {
        super(context, "report.db", null, 2);
        instance = this;
    }

    public static synchronized ReportDatabase getInstance(Context context) {
        return instance != null ? instance : new ReportDatabase(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE report(" + this.schema + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String columns = TextUtils.join(", ", getTableColumns(db, "report"));
        db.execSQL("ALTER TABLE report RENAME TO report_backup");
        db.execSQL("CREATE TABLE report(" + this.schema + ")");
        // Copies only columns present in both the old table and the schema; e.g. an old table with
        // id, log and extra copies id, log.
        db.execSQL("INSERT INTO report(" + columns + ") SELECT " + columns + " FROM report_backup");
        db.execSQL("DROP TABLE report_backup");
    }

    // Existing columns of the table that are still part of the current schema
    @SuppressLint("Recycle")
    private List<String> getTableColumns(SQLiteDatabase db, String tableName) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("pragma table_info(" + tableName + ");", null);
        String[] schemaColumns = this.schema.split(",");

        while (cursor.moveToNext()) {
            String columnName = cursor.getString(cursor.getColumnIndex("name"));
            for (String sc : schemaColumns) {
                if (columnName.equals(sc.split(" ")[0])) {
                    columns.add(columnName);
                    break;
                }
            }
        }

        cursor.close();
        return columns;
    }

    public void addLog(String log) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        // The id is the current time in milliseconds as text; two logs added in the same
        // millisecond share an id, so getLog keeps only one in its map and deleteRow then removes
        // both rows.
        values.put(this.idColumn, String.valueOf(System.currentTimeMillis()));
        values.put("log", log);

        db.insert("report", null, values);
    }

    public void deleteRow(HashMap<String, JsonElement> map) {
        String[] args;
        SQLiteDatabase db = getWritableDatabase();

        for (String id : map.keySet()) {
            args = new String[]{id};
            db.delete("report", this.idColumn + "=?", args);
        }
    }

    @SuppressLint("Recycle")
    public HashMap<String, JsonElement> getLog() {

        HashMap<String, JsonElement> map;
        String query;
        Cursor cursor;
        JsonElement js;
        JsonParser parser;
        SQLiteDatabase db = getReadableDatabase();


        // Reads at most 60 rows; ordering by the text id matches time order while the millisecond
        // strings keep the same length.
        query = "SELECT * FROM report ORDER BY id LIMIT 0, 60";

        cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            map = new HashMap<>();
            parser = new JsonParser();
            while (!cursor.isAfterLast()) {
                // Column 1 is log and column 0 is id, following the schema's column order.
                js = parser.parse(cursor.getString(1));
                map.put(cursor.getString(0), js);
                cursor.moveToNext();
            }
        } else {
            cursor.close();
            return null;
        }

        cursor.close();
        return map;
    }
}
