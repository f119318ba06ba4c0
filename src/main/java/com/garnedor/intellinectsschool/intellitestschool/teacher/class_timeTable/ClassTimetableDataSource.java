/*
 * Stores class timetables received as JSON in the tbl_timetable SQLite table and reads them back
 * as ClassTimetable objects. open() must be called before any query or write method, because those
 * use the database field that open() sets. insertBulkTimeTable walks a JSONArray and upserts each
 * entry by trno through insertIntoTimeTable, then saves the last entry's trno in shared
 * preferences. Every row read goes through cursorToTimeTable, which parses the stored tt_details
 * JSON text into display rows via convertJSONArray, while getStandards and getDivisions list
 * distinct values for filtering.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.class_timeTable;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garnedor.intellinectsschool.intellitestschool.teacher.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassTimetableDataSource {

     private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    /**
     * Used only by isTimeTableEmpty, where just the row count matters.
     */
    private String[] allColumns = {
            "trno", "standard"
    };

    public ClassTimetableDataSource(Context context) {
        dbHelper = DatabaseHelper.sharedInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closing through the helper closes the database handle as well, so open() must run again
     * before further queries.
     */
    public void close() {
        dbHelper.close();
    }

    private void saveLastID(int id, Context context) {
        // Mode 0 is private mode; commit writes synchronously and its success result is ignored.
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("com.garnedor.app", 0).edit();
        editor.putInt("latest_timetable_ID", id);
        editor.commit();
    }

    /**
     * Upsert keyed by trno: when getTimeTableByID finds no row, standard, division and tt_details
     * are inserted together with trno; otherwise those three columns of the matching row are
     * updated and trno stays as stored.
     */
    public void insertIntoTimeTable(JSONObject timeTable) throws JSONException {
        if (getTimeTableByID(String.valueOf(timeTable.getString("trno"))) == null) {
            ContentValues insertVals = new ContentValues();
            insertVals = setTImeTableValues(timeTable);
            insertVals.put("trno", timeTable.getString("trno"));
            // insert returns the new row id, or -1 on failure, and the value is only printed.
            Long insertId = database.insert("tbl_timetable", null,
                    insertVals);
            System.out.println(insertId + " ");
        } else {
            ContentValues insertVals = new ContentValues();
            insertVals = setTImeTableValues(timeTable);
            // update returns the number of rows changed.
            int TempId = database.update("tbl_timetable", insertVals, "trno = ?", new String[]{String.valueOf(timeTable.getString("trno"))});

            System.out.println(TempId + " ");
        }
    }

    /**
     * Maps the JSON keys class_id, division_id and tt_details to the columns standard, division
     * and tt_details. If tt_details holds an array, getString yields its JSON text, which
     * cursorToTimeTable later parses back. If any key is missing, the error is logged and null is
     * returned.
     */
    public ContentValues setTImeTableValues(JSONObject timeTable) {

        try {
            ContentValues insertVals = new ContentValues();
            insertVals.put("standard", timeTable.getString("class_id"));
            insertVals.put("division", timeTable.getString("division_id"));
            insertVals.put("tt_details", timeTable.getString("tt_details"));
            return insertVals;
        } catch (JSONException e) {
            Log.e("SetTimeTableParsingE", e.getMessage());
        }


        return null;
    }

    public void insertBulkTimeTable(JSONArray timetables, Context mContext) throws JSONException {
        int cnt = 0;
        while (cnt < timetables.length()) {
            JSONObject jometables = timetables.getJSONObject(cnt);
            insertIntoTimeTable(jometables);
            cnt++;

        }
        // After the loop, cnt equals the array length, so decrementing it points at the last
        // entry. For example, 3 timetables leave cnt at 2; an empty array gives -1, and the guard
        // skips saving.
        cnt--;

        if (cnt >= 0) {
            JSONObject jometables = timetables.getJSONObject(cnt);
            // getInt accepts a numeric string, so a trno sent as "12" saves 12.
            saveLastID(jometables.getInt("trno"), mContext);
        }


    }

    public List<ClassTimetable> getAllTimeTable() {
        List<ClassTimetable> timeTable = new ArrayList<ClassTimetable>();
        String MY_QUERY = "select * from tbl_timetable";
        Cursor cursor = database.rawQuery( MY_QUERY, null);
        while (cursor.moveToNext()) {
            ClassTimetable message = cursorToTimeTable(cursor);
            timeTable.add(message);
        }
        cursor.close();
        return timeTable;
    }

    /**
     * Filters only on exact standard and division matches. String.valueOf on a null String yields
     * "null", which then matches only that literal text.
     */
    public ArrayList<ClassTimetable> getTimeTableYearMonthStandardWise(String standard, String division) {
        ArrayList<ClassTimetable> ttList = new ArrayList<>();
        Cursor cursor = database.query("tbl_timetable", null, "standard=? and division=?",
                new String[]{String.valueOf(standard), String.valueOf(division)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ClassTimetable timetable = cursorToTimeTable(cursor);
            ttList.add(timetable);
            cursor.moveToNext();
        }
        cursor.close();
        return ttList;
    }

    /**
     * Any failure, such as a non-numeric trno or invalid tt_details JSON, is logged, and the
     * partly filled object is still returned. Fields set before the failure keep their values;
     * later fields stay at their defaults.
     */
    private ClassTimetable cursorToTimeTable(Cursor cursor) {


        ClassTimetable timeTable = new ClassTimetable();

        try {

            timeTable.setTrno(Integer.parseInt(cursor.getString(cursor.getColumnIndex("trno"))));
            timeTable.setStandard(cursor.getString(cursor.getColumnIndex("standard")));
            timeTable.setDivision(cursor.getString(cursor.getColumnIndex("division")));
            timeTable.setTimedetails(convertJSONArray(new JSONArray(cursor.getString(cursor.getColumnIndex("tt_details")))));



        } catch (Exception e) {
            Log.e("Exception ", "Exception e : " + e.toString());
        }

        return timeTable;


    }


    /**
     * Returns a header row at index 0 followed by one row per period object. For example, 2
     * periods give a list of 3. If any object lacks a key, the exception is swallowed and the rows
     * parsed so far come back without the header, because the insert at index 0 is never reached.
     */
    public ArrayList<ClassTimetableDetails> convertJSONArray(JSONArray array) {
        ArrayList<ClassTimetableDetails> ttdetailList = new ArrayList<ClassTimetableDetails>();

        try {
            // Header row, placed first once all periods are parsed
            ClassTimetableDetails ttdDetails = new ClassTimetableDetails();
            ttdDetails.setTime("Time");
            ttdDetails.setMon("Monday");
            ttdDetails.setTue("Tuesday");
            ttdDetails.setWed("Wednesday");
            ttdDetails.setThur("Thursday");
            ttdDetails.setFri("Friday");
            ttdDetails.setSat("Saturday");
            ttdDetails.setPeriod("Period");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jometables = array.getJSONObject(i);

                ClassTimetableDetails ttDetails = new ClassTimetableDetails();

                ttDetails.setTime(jometables.getString("time"));
                ttDetails.setMon(jometables.getString("mon"));
                ttDetails.setTue(jometables.getString("tue"));
                ttDetails.setWed(jometables.getString("wed"));
                ttDetails.setThur(jometables.getString("thur"));
                ttDetails.setFri(jometables.getString("fri"));
                ttDetails.setSat(jometables.getString("sat"));
                ttDetails.setPeriod(jometables.getString("period"));

                ttdetailList.add(ttDetails);

            }
            // The header is built first but inserted at index 0 only after the loop, so it
            // precedes every period row.
            ttdetailList.add(0, ttdDetails);
        } catch (Exception e) {

        }

        return ttdetailList;
    }

    /**
     * Returns null when no row matches, which insertIntoTimeTable uses to choose between insert
     * and update. Only the first matching row is converted.
     */
    public ClassTimetable getTimeTableByID(String sttId) {
        ClassTimetable timeTable = null;

        String MY_QUERY = "select * from tbl_timetable WHERE " + "trno" + " = ?";
        Cursor cursor = database.rawQuery( MY_QUERY, new String[]{String.valueOf(sttId)});

        if (cursor.moveToFirst()) {
            timeTable = new ClassTimetable();
            timeTable = cursorToTimeTable(cursor);
            cursor.moveToNext();


        }
        cursor.close();
        return timeTable;
    }

    public void deleteTimeTable() {
        // A null where clause deletes every row.
        database.delete("tbl_timetable", null, null);
    }

    public boolean isTimeTableEmpty() {
        Cursor cursor = database.query("tbl_timetable",
                allColumns, null, null, null, null, null);

        boolean empty = cursor == null || cursor.getCount() <= 0;
        if (cursor != null) {
            cursor.close();
        }
        return empty;
    }

    public ArrayList<String> getStandards() {
        ArrayList<String> standard_list = new ArrayList<String>();
        // DISTINCT returns each standard once, in no guaranteed order. Column 0 is the std alias.
        String query = "SELECT distinct(standard) as std FROM tbl_timetable";

        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String standard = cursor.getString(0);
            standard_list.add(standard);
            cursor.moveToNext();
        }
        cursor.close();
        return standard_list;
    }

    /**
     * Lists each division stored for one standard once, matching the standard value exactly.
     */
    public ArrayList<String> getDivisions(String cls) {
        ArrayList<String> division_list = new ArrayList<String>();
        String query = "SELECT distinct(division) as div FROM tbl_timetable where standard=?";

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(cls)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String Division = cursor.getString(0);
            division_list.add(Division);
            cursor.moveToNext();
        }
        cursor.close();
        return division_list;
    }




}
