/*
 * Keeps circulars in a local SQLite table, one row per circular id and class pair, and reads them
 * back as Circular objects for one class. A single static database handle is shared by all
 * instances, so open must run before setCirculars or any lookup, and open always closes a handle
 * that is already open before reopening it. setCirculars sends each JSON object through
 * insertIntoCircular, which calls getCircularByID to choose between an insert and an update.
 * getAllCirculars reopens the database itself and gives each returned item one of three card
 * colours in turn.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.circular;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircularDataSource {
    /**
     * Static, so every CircularDataSource shares one connection, and a later open replaces the
     * handle that earlier instances were using.
     */
    private static SQLiteDatabase sqLiteDatabase;
    /**
     * Colour index into back_color. It is an instance field that is never reset, so a second
     * getAllCirculars call on the same instance continues the colour cycle where the first call
     * stopped.
     */
    int count = 0;


    //Colours for circular cards
    int[] back_color = {Color.parseColor("#ba68c8"), Color.parseColor("#f6bf26"), Color.parseColor("#5e97f6")};


    /**
     * Closes any open handle before opening a new one, then creates the table if it is missing, so
     * calling open again is harmless and recreates the table after deleteTables.
     */
    public void open(Context context) {
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
        sqLiteDatabase = context.openOrCreateDatabase("tbl_circular", Context.MODE_PRIVATE, null);

        sqLiteDatabase.execSQL("create table if not exists tbl_circular ( ID integer primary key autoincrement, circular_id Text , content Text " +
                ", attachment Text, title Text, standard Text, date Text)");
    }

    /**
     * Opens the database first so that close always has a non-null handle to shut, even if open
     * was never called before.
     */
    public void close(Context context) {
        open(context);
        sqLiteDatabase.close();
    }

    /**
     * Inserts or updates each element in array order. A malformed element throws JSONException and
     * stops the loop, and the earlier elements stay written.
     */
    public void setCirculars(Context context, JSONArray circularsArray) throws JSONException {
        for (int i = 0; i < circularsArray.length(); i++) {
            JSONObject obj = circularsArray.getJSONObject(i);
            insertIntoCircular(obj);
        }
    }


    /**
     * Upserts by hand: circular id plus classId form the key, so a circular that is posted to two
     * classes is stored as two rows.
     */
    private void insertIntoCircular(JSONObject obj) throws JSONException {
        ContentValues circularValues = new ContentValues();
        Circular circular = getCircularByID(obj.getString("id"), obj.getString("classId"));
        Log.e("circular", "obj: " + circular);
        if (circular == null) {
            circularValues.put("standard", obj.getString("classId"));
            circularValues.put("date", obj.getString("postDate"));
            circularValues.put("content", obj.getString("postContent"));
            circularValues.put("title", obj.getString("postTitle"));
            circularValues.put("circular_id", obj.getString("id"));
            circularValues.put("attachment", obj.getString("postAttachment"));
            Long rowId = sqLiteDatabase.insert("tbl_circular", null, circularValues);
            System.out.println(rowId + " Circular insert");
            Log.e("circular", "insert data ");
        } else {
            circularValues.put("date", obj.getString("postDate"));
            circularValues.put("content", obj.getString("postContent"));
            circularValues.put("title", obj.getString("postTitle"));
            circularValues.put("attachment", obj.getString("postAttachment"));
            // The key columns are not in the values, so an update only rewrites date, content,
            // title and attachment, and the return value is the number of rows changed.
            int rowId = sqLiteDatabase.update("tbl_circular", circularValues, "circular_id = ? AND standard = ?", new String[]{obj.getString("id"), obj.getString("classId")});
            System.out.println(rowId + " Circular Update");
            Log.e("circular", "update data ");
        }
    }


    /**
     * Returns the first row for the id and class pair, or null when there is none, and
     * insertIntoCircular treats that null as the signal to insert.
     */
    private Circular getCircularByID(String id, String classId) {
        String cirID = id;
        String selectData = "select * from tbl_circular WHERE circular_id = ? AND standard = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(selectData, new String[]{String.valueOf(cirID), String.valueOf(classId)});
        Circular item = null;
        if (cursor.moveToFirst()) {
            item = new Circular();
            String std = cursor.getString(cursor.getColumnIndex("standard"));
            String postDate = cursor.getString(cursor.getColumnIndex("date"));
            String postTitle = cursor.getString(cursor.getColumnIndex("title"));
            String postContent = cursor.getString(cursor.getColumnIndex("content"));
            String postAttachment = cursor.getString(cursor.getColumnIndex("attachment"));

            item.setPostDate(postDate);
            item.setPostContent(postContent);
            item.setPostTitle(postTitle);
            item.setStandard(std);
            item.setPostAttachment(postAttachment);
            cursor.moveToNext();
        }
        // With one matching row the moveToNext above puts the cursor after the last row, and an
        // empty cursor also reports after-last, so in both cases it is closed here.
        if (cursor.isAfterLast()) {
            cursor.close();
        }
        return item;
    }

    /**
     * Opens the database again on each call, so callers need not call open first, and returns an
     * empty list when the class has no rows.
     */
    public List<Circular> getAllCirculars(Context context, String _std) {
        open(context);
        List<Circular> circularList = new ArrayList<Circular>();
        // date is stored as text, so the ordering is by string; for yyyy-MM-dd values the newest
        // text also sorts first.
        String selectData = "select * from tbl_circular WHERE standard= ? ORDER BY date DESC ";
        Cursor cursor = sqLiteDatabase.rawQuery(selectData, new String[]{String.valueOf(_std)});
        Log.e("circular", "cursor count: " + cursor.getCount());
        while (cursor.moveToNext()) {
            // cycle through the card colours
            if (count > 2)
                count = 0;
            Circular item = new Circular();
            String std = cursor.getString(cursor.getColumnIndex("standard"));
            String postDate = cursor.getString(cursor.getColumnIndex("date"));
            String postTitle = cursor.getString(cursor.getColumnIndex("title"));
            String postContent = cursor.getString(cursor.getColumnIndex("content"));
            String postAttachment = cursor.getString(cursor.getColumnIndex("attachment"));
            String id = cursor.getString(cursor.getColumnIndex("circular_id"));
            item.setId(id);
            item.setPostDate(postDate);
            item.setPostContent(postContent);
            item.setPostTitle(postTitle);
            item.setStandard(std);
            // With four rows and count starting at 0, the colours used are indices 0, 1, 2 and
            // then 0 again, because count reaches 3 and is reset before the fourth row.
            item.setBack_color(back_color[count]);
            item.setPostAttachment(postAttachment);
            circularList.add(item);
            count++;
            Log.e("data", id + " " + postDate + " " + postAttachment);
        }

        if (cursor.isAfterLast()) {
            cursor.close();
        }
        return circularList;
    }

    /**
     * Drops the table on the current static handle, which must already be open. The next open
     * recreates the table empty.
     */
    public void deleteTables(Context context) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS 'tbl_circular'");
    }
}
