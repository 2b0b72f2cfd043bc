/*
 * Owns the app's SQLite database through one shared helper. onCreate runs only when the database
 * file does not exist yet. It makes a results table for each entry of the levels array plus the
 * diet table, and fills every table with days 1 to 30, so later code only updates existing rows by
 * day. The diet methods and resetResultsTable take the open database from the caller instead of
 * opening one.
 */
package com.valrarix.losebellyfat.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrarix.losebellyfat.R;

import java.util.ArrayList;

/**
 * One results table per level (see AppUtils.getResultsTableName) and the diet table, each with a
 * row for every one of the 30 days.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "losebellyfat.db";
    private static final int DATABASE_VERSION = 1;
    private static final int DAYS_COUNT = 30;
    private static final String DIET_TABLE = "diet";

    private static DatabaseHelper instance;
    /**
     * Application context from getInstance, used by onCreate to count levels.
     */
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context stops the shared helper from holding on to an
            // activity; synchronized stops two threads from each creating one.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The level count is read once, at creation; onUpgrade does nothing, so the tables follow
        // the array as it was then.
        int levelsCount = context.getResources().getStringArray(R.array.levels).length;
        for (int level = 0; level < levelsCount; level++) {
            String table = AppUtils.resultsTablePrefix + level;
            db.execSQL("CREATE TABLE " + table + " (day INTEGER PRIMARY KEY, percent_done INTEGER, "
                    + "weight REAL, calories_burned INTEGER)");
            for (int day = 1; day <= DAYS_COUNT; day++) {
                ContentValues values = new ContentValues();
                values.put("day", day);
                values.put("percent_done", 0);
                values.put("weight", 0);
                values.put("calories_burned", 0);
                db.insert(table, null, values);
            }
        }

        db.execSQL("CREATE TABLE " + DIET_TABLE + " (day INTEGER PRIMARY KEY, status INTEGER)");
        for (int day = 1; day <= DAYS_COUNT; day++) {
            ContentValues values = new ContentValues();
            values.put("day", day);
            values.put("status", 0);
            db.insert(DIET_TABLE, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The 30 diet statuses in day order: 1 for a day marked done, else 0.
     */
    public ArrayList<Integer> getDietValues(SQLiteDatabase db) {
        ArrayList<Integer> statuses = new ArrayList<>();
        // Ordering by day puts day n at index n - 1, for example day 5 at index 4.
        Cursor cursor = db.query(DIET_TABLE, new String[]{"status"}, null, null, null, null, "day");
        while (cursor.moveToNext()) {
            statuses.add(cursor.getInt(0));
        }
        cursor.close();
        return statuses;
    }

    /**
     * day is 1-based.
     */
    public void markDayDone(SQLiteDatabase db, int day) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        // A day outside 1 to 30 matches no row, so nothing changes.
        db.update(DIET_TABLE, values, "day = ?", new String[]{Integer.toString(day)});
    }

    public void resetResultsTable(SQLiteDatabase db, String table) {
        ContentValues values = new ContentValues();
        values.put("percent_done", 0);
        values.put("weight", 0);
        values.put("calories_burned", 0);
        // A null where clause updates every row, so the 30 day rows stay and only their values go
        // back to 0.
        db.update(table, values, null, null);
    }
}
