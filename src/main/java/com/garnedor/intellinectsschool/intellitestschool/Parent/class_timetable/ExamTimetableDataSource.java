/*
 * Saves exam timetables from a JSON array into a private SQLite database, then reads them back
 * filtered by exam name and standard, and lists the distinct exam names and standards stored.
 * setClassTimetable sends each element to insertIntoExamTimeTable. That method uses
 * getExamTimeTableByID, which parses the stored details via convertJsonArray, to choose between
 * insert and update. Unlike the class timetable store, a malformed element is logged and skipped
 * rather than aborting the batch.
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
 * Each exam timetable is one row, keyed by ett_id taken from trno, with exam_details holding raw
 * JSON array text. Each instance holds its own handle, so open() must run first.
 */
public class ExamTimetableDataSource {

    /**
     * Null until open() runs; all queries and writes share this handle.
     */
    private SQLiteDatabase sqLiteDatabase;

    public void  open(Context context){
        sqLiteDatabase = context.openOrCreateDatabase("tbl_examtimetable", Context.MODE_PRIVATE, null);
        // ett_id has no unique constraint, so duplicate IDs can exist; lookups by ID read only the
        // first.
        sqLiteDatabase.execSQL("create table if not exists tbl_examtimetable ( ID integer primary key autoincrement, ett_id Text, exam_name Text, standard Text, exam_details Text )");
    }

    /*
     * Close Database
     * */
    public void close(Context mContext) {
        // Also reopens a handle that is already closed, so calling close twice does not throw.
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
            open(mContext);
        }
        sqLiteDatabase.close();
    }

    public void setClassTimetable(Context mContext, JSONArray mData) {

        JSONObject json;
        for(int i=0;i<mData.length();i++) {
            // The try sits inside the loop, so a bad element is printed and skipped and later
            // elements are still stored.
            try {
                json = mData.getJSONObject(i);
                insertIntoExamTimeTable(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /*
    * Insert or update data based on ETT row Id
    * */
    private void insertIntoExamTimeTable(JSONObject jsonObject) throws JSONException {

        // Existence is decided by trno alone. The update below also requires the stored standard
        // to match, so a trno stored under another standard updates 0 rows and is then inserted.
        ExamTimetable examTimetable = getExamTimeTableByID(String.valueOf(jsonObject.getString("trno")));

        ContentValues contentValues;

        if (examTimetable == null){

            contentValues = new ContentValues();
            // A new row gets all four columns; ett_id holds trno as text.
            contentValues.put("exam_name", jsonObject.getString("exam_name"));
            contentValues.put("standard", jsonObject.getString("standard"));
            contentValues.put("exam_details", jsonObject.getString("exam_details"));
            contentValues.put("ett_id", jsonObject.getString("trno"));

            long aLong=sqLiteDatabase.insert("tbl_examtimetable", null, contentValues);

            System.out.println(aLong+"ExamTT insert");
        }else {

            // standard is left out because it is part of the match condition; ett_id is rewritten
            // with the same value it was matched on.
            contentValues = new ContentValues();
            contentValues.put("exam_name", jsonObject.getString("exam_name"));
            contentValues.put("exam_details", jsonObject.getString("exam_details"));
            contentValues.put("ett_id", jsonObject.getString("trno"));

            // exam_name is not in the condition, so a renamed exam overwrites the stored name.
            // Example: stored trno 7 under standard 5, incoming trno 7 under standard 6 updates 0
            // rows and is inserted as a second row.
            int aLong = sqLiteDatabase.update("tbl_examtimetable", contentValues, "ett_id = ? AND standard = ?", new String[] {jsonObject.getString("trno"), jsonObject.getString("standard")});
            if (aLong == 0) {
                // Adding standard to the update values turns them into a full row for the insert.
                contentValues.put("standard", jsonObject.getString("standard"));
                sqLiteDatabase.insert("tbl_examtimetable", null, contentValues);
            }
            System.out.println(aLong+"ExamTT update");
        }
    }

    /*
    * Load ExamTimetable by ID
    * */
    private ExamTimetable getExamTimeTableByID(String id) throws JSONException {

        Cursor cursor = sqLiteDatabase.rawQuery("select * from tbl_examtimetable WHERE ett_id = ?", new String[] {id});

        ExamTimetable examTimetable = null;

        try {
        if (cursor.moveToFirst()){

            // Text that is not a JSON array throws JSONException, which setClassTimetable catches,
            // skipping that element.
            JSONArray jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("exam_details")));

            // ett_id must be integer text, otherwise parseInt throws NumberFormatException.
            examTimetable = new ExamTimetable(Integer.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ett_id")))),
                    cursor.getString(cursor.getColumnIndex("exam_name")),
                    cursor.getString(cursor.getColumnIndex("standard")),
                    convertJsonArray(jsonArray)
            );
            cursor.moveToNext();
        }

        } finally {
            // Runs whether parsing succeeded or threw, so the cursor is closed on both paths.
            cursor.close();
        }

        return examTimetable;
    }

    /*
     * convert JSONArray to ArrayList
     * */
    private ArrayList<ExamTimetableDetails> convertJsonArray(JSONArray jsonValues) throws JSONException {
        ArrayList<ExamTimetableDetails> examTimetableDetailsArrayList = new ArrayList<>();
        // Each element needs all five keys. The first missing key throws and no partial list is
        // returned, and no header row is added.
        for (int i = 0; i < jsonValues.length(); i++) {
            JSONObject jsonObject = jsonValues.getJSONObject(i);
            ExamTimetableDetails examTimetableDetails = new ExamTimetableDetails(jsonObject.getString("exam_date"),
                    jsonObject.getString("exam_time"),
                    jsonObject.getString("subject"),
                    jsonObject.getString("type_of_paper"),
                    jsonObject.getString("syllabus"));

            // Logs every parsed entry at error level, concatenated without separators.
            Log.e("DATA",jsonObject.getString("exam_date")+jsonObject.getString("exam_time")+
                    jsonObject.getString("subject")+jsonObject.getString("type_of_paper")+
                    jsonObject.getString("syllabus"));

            examTimetableDetailsArrayList.add(examTimetableDetails);
        }
        return examTimetableDetailsArrayList;
    }

    /*
    * Get Exam Timetable Exam and Standard Wise
    * */
    public ArrayList<ExamTimetable> getExamTimeTableExamAndStandardWise(String examname, String standard) throws JSONException {
        ArrayList<ExamTimetable> examTimetables = new ArrayList<>();

        // A null column list selects every column; with no order argument, rows come in whatever
        // order SQLite returns.
        Cursor cursor = sqLiteDatabase.query("tbl_examtimetable", null, "exam_name=? and standard=?", new String[] {String.valueOf(examname), String.valueOf(standard)}, null, null, null);
        try {
        // On an empty cursor isAfterLast is already true, so the loop is skipped and an empty list
        // returned.
        cursor.moveToFirst();


        // One row with unparsable details throws out of the method, discarding rows already
        // collected; the finally still closes the cursor.
        while (!cursor.isAfterLast()){

            JSONArray jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("exam_details")));

            ExamTimetable examTimetable = new ExamTimetable(Integer.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ett_id")))),
                    cursor.getString(cursor.getColumnIndex("exam_name")),
                    cursor.getString(cursor.getColumnIndex("standard")),
                    convertJsonArray(jsonArray)
            );

            examTimetables.add(examTimetable);
            cursor.moveToNext();
        }
        } finally {
        cursor.close();
        }

        return examTimetables;
    }

    /*
     * get all Exam Name
     * */
    public ArrayList<String> getExamNames () {

        ArrayList<String> examNamesList = new ArrayList<>();
        // DISTINCT returns each exam name once, across all standards.
        Cursor cursor = sqLiteDatabase.rawQuery("select DISTINCT exam_name from tbl_examtimetable", null);
        if (cursor != null){
            cursor.moveToFirst();

            while (!cursor.isAfterLast()){
                examNamesList.add(cursor.getString(cursor.getColumnIndex("exam_name")));
                cursor.moveToNext();
            }
            cursor.close();
        }

        return examNamesList;
    }

    /*
     * get all Exam Standard
     * */
    public ArrayList<String> getStandards (){
        ArrayList<String> standardList = new ArrayList<>();
        // Standards are collected across every exam, each listed once.
        Cursor cursor = sqLiteDatabase.rawQuery("select DISTINCT standard from tbl_examtimetable", null);
        if (cursor != null){
            cursor.moveToFirst();

            while (!cursor.isAfterLast()){
                standardList.add(cursor.getString(cursor.getColumnIndex("standard")));
                cursor.moveToNext();
            }
            cursor.close();
        }

        return standardList;
    }

    /*
     * Delete Table
     * */
    public void deleteTables(Context mContext){
        // Later queries fail with an SQLiteException until open() runs again and recreates the
        // table.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "'tbl_examtimetable'");
    }

}
