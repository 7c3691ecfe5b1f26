/*
 * A SQLite table with one text column, set as the primary key, works as a set of keys. addRecord
 * inserts a key and quietly ignores one already stored, and getAllRecords reads every key into a
 * map with the value true for quick membership checks. A schema version bump drops and recreates
 * the table, so every saved key is lost.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

// Remembers on the phone the entries the user has contacted
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String TABLE_DETAILS = "local_details";
    private static final String KEY = "detail_key";

    public DatabaseHandler(Context context) {
        // Database file local_details.db at version 1; raising this number makes onUpgrade discard
        // all stored keys.
        super(context, "local_details.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_DETAILS + " (" + KEY + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DETAILS);
        onCreate(db);
    }

    public HashMap<String, Boolean> getAllRecords() {
        HashMap<String, Boolean> records = new HashMap<>();
        // The try-with-resources block closes the cursor even if reading throws; the helper's
        // database connection stays open for later calls.
        try (Cursor cursor = getReadableDatabase().query(TABLE_DETAILS, new String[]{KEY}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // A key that was never added is simply absent, so a lookup returns null rather
                // than false; callers must test for null or use containsKey.
                records.put(cursor.getString(0), true);
            }
        }
        return records;
    }

    public void addRecord(String key) {
        ContentValues values = new ContentValues();
        values.put(KEY, key);
        // With the primary key, CONFLICT_IGNORE turns adding an existing key into a silent no-op
        // instead of an error, so the same entry can be recorded on every contact.
        getWritableDatabase().insertWithOnConflict(TABLE_DETAILS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
