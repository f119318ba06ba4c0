package com.garnedor.intellinectsschool.intellitestschool.Parent.events;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the school's events in a local SQLite table named tbl_events, one row per event id.
 */
public class EventDataSource {
    private static SQLiteDatabase sqLiteDatabase;

    public void open(Context context) {
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
            sqLiteDatabase = context.openOrCreateDatabase("tbl_events", Context.MODE_PRIVATE, null);
        }
        sqLiteDatabase.execSQL("create table if not exists tbl_events ( ID integer primary key autoincrement, event_id Text unique, event Text)");
    }

    public void close(Context context) {
        open(context);
        sqLiteDatabase.close();
    }

    /** Stores each event of the JSON array reply, replacing an event with the same id. */
    public void insertEvents(Context context, String response) throws JSONException {
        JSONArray events = new JSONArray(response);
        for (int i = 0; i < events.length(); i++) {
            JSONObject obj = events.getJSONObject(i);
            ContentValues values = new ContentValues();
            values.put("event_id", obj.optString("id"));
            values.put("event", obj.toString());
            sqLiteDatabase.insertWithOnConflict("tbl_events", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void deleteTables(Context context) {
        sqLiteDatabase.execSQL("delete from tbl_events");
    }
}
