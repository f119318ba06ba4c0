/*
 * Opens and maintains the app's local SQLite database through one shared SQLiteOpenHelper,
 * creating every table from the Database scripts on first open. A version change resets the store:
 * all known tables are dropped, the app's SharedPreferences file is cleared, and the tables are
 * rebuilt empty.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The one shared instance, created on demand by sharedInstance and kept in this static field
     * afterwards.
     */
    private static DatabaseHelper holder;

    /**
     * Context from the first sharedInstance call; onUpgrade uses it to reach SharedPreferences.
     */
    Context context;

    private DatabaseHelper(Context context) {
        super(context, Database.SCHOOL_DATABSE_NAME, null, Database.DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Returns the one helper, keeping only the first caller's context and ignoring later ones.
     * Nothing is opened here, since SQLiteOpenHelper opens the file only on the first
     * getReadableDatabase or getWritableDatabase.
     */
    public static DatabaseHelper sharedInstance(Context context) {
        if (holder == null) {
            holder = new DatabaseHelper(context);
        }
        return holder;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Statements run in order, and the first one that throws skips the rest. The exception is
        // printed and rethrown, so opening fails instead of leaving only some tables created.
        try {
            sqLiteDatabase.execSQL(Database.NEWS_TABLE_CREATE_SCRIPT);
            sqLiteDatabase.execSQL(Database.EVENT_TABLE_CREATE_SCRIPT);
            sqLiteDatabase.execSQL(Database.SCHOOL_CATAGORY_TABLE_CREATE_SCRIPT);
            sqLiteDatabase.execSQL(Database.SCHOOL_TABLE_CREATE_SCRIPT);
            sqLiteDatabase.execSQL(Database.CHARCHA_NOTIFICATION_TABLE_CREATE);
            sqLiteDatabase.execSQL(Database.TIMETABLE_TABLE_CREATE_SCRIPT);
            sqLiteDatabase.execSQL(Database.EXAMTIME_TABLE_CREATE_SCRIPT);
            sqLiteDatabase.execSQL(Database.HOMEWORK_TABLE_CREATE_SCRIPT);
            sqLiteDatabase.execSQL(Database.MESSAGE_TABLE_CREATE_SCRIPT);
            sqLiteDatabase.execSQL(Database.PROFILE_DETAILS_CREATE_SCRIPT);
            sqLiteDatabase.execSQL(Database.CLASS_DIV_CREATE_SCRIPT);
            sqLiteDatabase.execSQL(Database.FACILITY_TABLE_CREATE_SCRIPT);
        }catch(SQLException e){
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // IF EXISTS lets each drop succeed even when the table is absent from the old schema.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ Database.NEWS_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ Database.EVENT_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ Database.EVENT_CATEGORY_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ Database.TABLE_SCHOOL);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ Database.CHARCHA_NOTIFICATION_TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ Database.TIMETABLE_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ Database.EXAMTIME_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ Database.HOMEWORK_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ Database.MESSAGE_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ Database.TBL_PROFILE_DETAILS);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ Database.TBL_CLASSDIV);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ Database.FACILITY_DETAILS_TABLE);
        // Clears every key in this preferences file, not only schema-related ones, so state kept
        // there is reset along with the tables.
        SharedPreferences prefs = context.getSharedPreferences("com.garnedor.app", Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
        // Recreates all tables empty within the same upgrade call, whatever the old and new
        // version numbers are.
        onCreate(sqLiteDatabase);
    }
}
