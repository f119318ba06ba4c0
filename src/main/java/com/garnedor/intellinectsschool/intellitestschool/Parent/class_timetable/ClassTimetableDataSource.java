/*
 * Saves class timetables that arrive as a JSON array into a private SQLite database, one row per
 * timetable record, and reads them back for a given standard and division as display rows.
 * setClassTimetable passes each array element to insertIntoClassTimeTable. That method calls
 * getClassTimetableByID, which parses the stored text through convertJSON, to choose between
 * insert and update. Every method works through the single sqLiteDatabase field that open() sets.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.class_timetable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each class timetable is one row whose tt_details column holds the raw JSON array text, parsed
 * into a list only when read. Each instance holds its own database handle, so that the preload
 * writing in the background never closes a screen's handle; open() must run before any other method.
 */
public class ClassTimetableDataSource {

    /**
     * Null until open() runs; every query and write below goes through this handle.
     */
    private SQLiteDatabase sqLiteDatabase;

    public void  open(Context mContext){
        sqLiteDatabase =  mContext.openOrCreateDatabase("tbl_timetable", Context.MODE_PRIVATE, null);
        // "if not exists" makes repeated open() calls harmless; ctt_id has no unique constraint,
        // so several rows may share one.
        sqLiteDatabase.execSQL("create table if not exists tbl_timetable ( ID integer primary key autoincrement, ctt_id Text, standard Text, division Text, tt_details Text);");

    }

    /*
    * Close Database
    * */
    public void close(Context mContext) {
        // Calling close before open would otherwise throw a NullPointerException, so the handle is
        // opened (and the table created) just to be closed.
        if (sqLiteDatabase == null) open(mContext);
        sqLiteDatabase.close();
    }

    /*
    * Setting timetable array list
    * */
    public void setClassTimetable(Context mContext, JSONArray mData) throws JSONException {

        JSONObject json;
        // Each element must be an object with trno, standard, division and tt_details. A missing
        // key throws out of the loop, and elements before it stay written because no transaction
        // wraps them.
        for (int i = 0; i <mData.length() ; i++) {
            json = mData.getJSONObject(i);
            insertIntoClassTimeTable(json);
        }
    }

    /*
    * Inserting or updating JSON data into database
    * */
    private void insertIntoClassTimeTable(JSONObject jsonObject) throws JSONException {

        // Existence is decided by trno alone. An existing row is then rewritten only where
        // standard and division also match; otherwise update reports 0 rows and the row is inserted.
        TimeTable timeTable = getClassTimetableByID(jsonObject.getString("trno"));

        ContentValues contentValues;

        if (timeTable == null){
            contentValues = new ContentValues();
            contentValues.put("ctt_id", jsonObject.getString("trno"));
            contentValues.put("standard", jsonObject.getString("standard"));
            contentValues.put("division", jsonObject.getString("division"));
            // The value is stored in its string form and parsed back into a JSONArray only when
            // read.
            contentValues.put("tt_details", jsonObject.getString("tt_details"));

            // insert returns the new row ID, or -1 if the insert failed.
            Long aLong = sqLiteDatabase.insert("tbl_timetable", null,  contentValues);
            System.out.println(aLong+"CTT INSERT");
        }else {
            contentValues = new ContentValues();
            contentValues.put("tt_details", jsonObject.getString("tt_details"));

            // Example: stored row trno 5, standard 3, division A; incoming trno 5, standard 3,
            // division B matches 0 rows, so a second row with ctt_id 5 is inserted below.
            int aLong = sqLiteDatabase.update("tbl_timetable", contentValues,"ctt_id = ? AND standard = ? AND division = ?",  new String[] {jsonObject.getString("trno"),jsonObject.getString("standard"),jsonObject.getString("division")});
            if (aLong == 0) {
                // contentValues already holds tt_details, so adding the three keys yields a
                // complete row.
                contentValues.put("ctt_id", jsonObject.getString("trno"));
                contentValues.put("standard", jsonObject.getString("standard"));
                contentValues.put("division", jsonObject.getString("division"));
                sqLiteDatabase.insert("tbl_timetable", null, contentValues);
            }
            System.out.println(aLong+"CTT UPDATE");
        }
    }

    /*
     * convert JSONArray to ArrayList, with a header row first
     * */
    private ArrayList<TimeTableDetails> convertJSON(JSONArray tt_details) {
        ArrayList<TimeTableDetails> selectedList = new ArrayList<>();
        try {

            // The header row sits at index 0, so timetable periods start at index 1 of the
            // returned list.
            TimeTableDetails timetableDetails = new TimeTableDetails();
            timetableDetails.setTime("Time");
            timetableDetails.setMon("Mon");
            timetableDetails.setTue("Tue");
            timetableDetails.setWed("Wed");
            timetableDetails.setThur("Thu");
            timetableDetails.setFri("Fri");
            timetableDetails.setSat("Sat");
            timetableDetails.setPeriod("Period");

            selectedList.add(0,timetableDetails);
            // Each element needs all eight keys. A missing key is swallowed by the catch below,
            // leaving the header plus the rows parsed before it.
            for (int i = 0; i < tt_details.length(); i++) {
                JSONObject json = tt_details.getJSONObject(i);
                TimeTableDetails timeTableDetails = new TimeTableDetails();
                timeTableDetails.setTime(json.getString("time"));
                timeTableDetails.setMon(json.getString("mon"));
                timeTableDetails.setTue(json.getString("tue"));
                timeTableDetails.setWed(json.getString("wed"));
                timeTableDetails.setThur(json.getString("thur"));
                timeTableDetails.setFri(json.getString("fri"));
                timeTableDetails.setSat(json.getString("sat"));
                timeTableDetails.setPeriod(json.getString("period"));
                selectedList.add(timeTableDetails);

            }
        } catch (Exception e) {
        }

        // Never null: at least the header row is always present.
        return selectedList;
    }

    /*
     * Load ClassTimetable by ID
     * */
    private TimeTable getClassTimetableByID(String id) throws JSONException {
        // Several rows may match; only the first one is read.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tbl_timetable WHERE ctt_id = ?", new String[] {id});

        TimeTable timeTable = null;

        if (cursor.moveToFirst()) {

            timeTable = new TimeTable();
            String getid = cursor.getString(cursor.getColumnIndex("ctt_id"));
            String getstandard = cursor.getString(cursor.getColumnIndex("standard"));
            String getdivision = cursor.getString(cursor.getColumnIndex("division"));
            String tt_details = cursor.getString(cursor.getColumnIndex("tt_details"));

            // Text that is not a JSON array throws JSONException here, which reaches
            // setClassTimetable's caller.
            ArrayList<TimeTableDetails> pendingClasswork_Details = convertJSON(new JSONArray(tt_details));

            // ctt_id must be decimal integer text, otherwise parseInt throws
            // NumberFormatException.
            timeTable.setTrno(Integer.parseInt(getid));
            timeTable.setStandard(getstandard);
            timeTable.setDivision(getdivision);
            timeTable.setTimetableDetails(pendingClasswork_Details);

            cursor.moveToNext();
        }

        // isAfterLast is true for an empty cursor or after stepping past a single row, so the
        // cursor is closed when there were zero or one matches.
        if (cursor.isAfterLast()) {
            cursor.close();
        }

        return timeTable;
    }

    /*
     * Load ClassTimetable
     * */
    public ArrayList<TimeTableDetails> getClassTimetable(String std, String dev) throws JSONException {
        // Replaced on each row, so with several matching rows the last row's list is returned;
        // with none, an empty list without a header.
        ArrayList<TimeTableDetails> pendingClasswork = new ArrayList<>();
        // String.valueOf turns a null argument into the text "null", which is then matched
        // literally.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tbl_timetable WHERE standard = ? AND division = ?", new String[] {String.valueOf(std), String.valueOf(dev)});
        Log.e("TAG", "size cursor:tbl_timetable:standard:"+std+":division:"+dev);
        Log.e("TAG", "size cursor:"+cursor.getCount());
        while (cursor.moveToNext()) {

            TimeTable timeTable = new TimeTable();
            String id = cursor.getString(cursor.getColumnIndex("ctt_id"));
            String standard = cursor.getString(cursor.getColumnIndex("standard"));
            String division = cursor.getString(cursor.getColumnIndex("division"));
            String tt_details = cursor.getString(cursor.getColumnIndex("tt_details"));

            pendingClasswork = convertJSON(new JSONArray(tt_details));

            timeTable.setTrno(Integer.parseInt(id));
            timeTable.setStandard(standard);
            timeTable.setDivision(division);
            timeTable.setTimetableDetails(pendingClasswork);

        }
        Log.e("TAG", "Size list:"+pendingClasswork.size());
        // A loop that runs to completion leaves the cursor past its last row, so it is closed
        // here.
        if (cursor.isAfterLast()) {
            cursor.close();
        }

        return pendingClasswork;
    }

    /*
    * Delete Table
    * */
    public void deleteTables(Context mContext){
        // Later queries fail with an SQLiteException until open() runs again and recreates the
        // table.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "'tbl_timetable'");
    }

}
