/*
 * Caches school messages in a local SQLite table and reads them back for one standard and
 * division. open lazily opens a static database handle shared by all instances and creates the
 * table if it is absent. Every other method uses that handle, so open must run first:
 * getAllMessageStdDiv and close call it themselves, but insertMessages and deleteTables do not.
 * insertMessages upserts each JSON object keyed on message id, standard and division.
 * getAllMessageStdDiv returns the matching rows newest first, each tagged with a background colour
 * that rotates through three values.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.messages;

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

public class MessageDataSource {
    private static SQLiteDatabase sqLiteDatabase;

    /**
     * Palette indexed by count; count is wrapped to 0 whenever it passes 2.
     */
    int back_color[]={Color.parseColor("#ba68c8"), Color.parseColor("#f6bf26"), Color.parseColor("#5e97f6")};
    /**
     * Instance field, so successive getAllMessageStdDiv calls continue the colour rotation rather
     * than restarting at the first colour.
     */
    int count=0;

    /**
     * Opening first makes sure the handle is non-null before closing; a later open sees isOpen()
     * false and reopens it.
     */
    public void close(Context context) {
        open(context);
        sqLiteDatabase.close();
    }

    public void open(Context context) {
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
            sqLiteDatabase = context.openOrCreateDatabase("tbl_message", 0, null);
        }
        // Runs on every open and is a no-op once the table exists. Dates are stored as text, so
        // ordering on them is textual.
        String createTablemessagelist = "create table if not exists tbl_message ( ID integer primary key autoincrement, message_id Text , content Text , " +
                "title Text, standard Text, division Text, teacher Text, date Text,attachment Text)";
        sqLiteDatabase.execSQL(createTablemessagelist);
    }

    /**
     * Elements are written one by one with no transaction, so a JSONException on element n leaves
     * elements before it already stored.
     */
    public void insertMessages(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++ ){
            JSONObject messages = array.getJSONObject(i);
            insertIntoMessages(messages);
        }
    }

    private void insertIntoMessages(JSONObject messages) throws JSONException {
        // The key is the triple of id, standard and division, so the same id under another class
        // gets its own row. getString throws if any field is absent.
        Message messages1 = getMessageByID(messages.getString("id"), messages.getString("standard"), messages.getString("division"));

        if (messages1 == null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("standard", messages.getString("standard"));
            contentValues.put("division", messages.getString("division"));
            contentValues.put("teacher", messages.getString("teacher"));
            contentValues.put("attachment", messages.getString("postAttachment"));
            contentValues.put("date", messages.getString("postDateGmt"));
            contentValues.put("content", messages.getString("postContent"));
            contentValues.put("title", messages.getString("postTitle"));
            contentValues.put("message_id", messages.getString("id"));
            // Returns the new row id, or -1 on failure; the value is only printed.
            Long l = sqLiteDatabase.insert("tbl_message", null, contentValues);
            System.out.println(l + "Message insert");
        } else {
            // Key columns are left out so the matched row keeps its identity.
            ContentValues contentValues = new ContentValues();
            contentValues.put("teacher", messages.getString("teacher"));
            contentValues.put("attachment", messages.getString("postAttachment"));
            contentValues.put("date", messages.getString("postDateGmt"));
            contentValues.put("content", messages.getString("postContent"));
            contentValues.put("title", messages.getString("postTitle"));
            int uncount = sqLiteDatabase.update("tbl_message", contentValues, "message_id = ? AND standard = ? AND division = ?",
                    new String[]{messages.getString("id"),messages.getString("standard"),messages.getString("division")});


            System.out.println(uncount + "Message update");
        }
    }

    /**
     * Used only as an existence check. It returns the first matching row or null, and it does not
     * set the message id on the result.
     */
    private Message getMessageByID(String messageId , String standard , String division) {
        Message messages = null;
        String condition = "select * from tbl_message WHERE message_id = ? AND standard = ? AND division = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(condition, new String[]{messageId, standard, division});


        if (cursor.moveToFirst()) {
            messages = new Message();
            String cursorDate = cursor.getString(cursor.getColumnIndex("date"));
            String cursorTitle = cursor.getString(cursor.getColumnIndex("title"));
            String cursorContent = cursor.getString(cursor.getColumnIndex("content"));
            String cursorStandard = cursor.getString(cursor.getColumnIndex("standard"));
            String cursorDivision = cursor.getString(cursor.getColumnIndex("division"));
            String cursorTeacher = cursor.getString(cursor.getColumnIndex("teacher"));
            String cursorAttachment = cursor.getString(cursor.getColumnIndex("attachment"));


            messages.setPostDateGmt(cursorDate);
            messages.setPostContent(cursorContent);
            messages.setPostTitle(cursorTitle);
            messages.setStandard(cursorStandard);
            messages.setDivision(cursorDivision);
            messages.setTeacher(cursorTeacher);
            messages.setImage(cursorAttachment);

            cursor.moveToNext();
        }
        // With zero rows or one row the cursor ends up after the last row and is closed here.
        if (cursor.isAfterLast()) {
            cursor.close();
        }
        return messages;
        }

    public List<Message> getAllMessageStdDiv(Context context , String standard,String division) {

        open(context);
        Cursor cursor = null;
        List<Message> messages = new ArrayList<>();
        cursor = sqLiteDatabase.rawQuery("select * from tbl_message WHERE standard=? and division=? ORDER BY date DESC ",
                new String[]{String.valueOf(standard), String.valueOf(division)});
        while (cursor.moveToNext()) {
            // Wraps before indexing so back_color[count] stays in 0..2; for example, rows 1–4 get
            // colours 0, 1, 2, 0.
            if(count >2)
            {
                count = 0;
            }
            Message messages1 = new Message();
            String cursorDate = cursor.getString(cursor.getColumnIndex("date"));
            String cursorTitle = cursor.getString(cursor.getColumnIndex("title"));
            String cursorContent = cursor.getString(cursor.getColumnIndex("content"));
            String cursorId = cursor.getString(cursor.getColumnIndex("message_id"));
            String cursorStandard = cursor.getString(cursor.getColumnIndex("standard"));
            String cursorDivision = cursor.getString(cursor.getColumnIndex("division"));
            String cursorTeacher = cursor.getString(cursor.getColumnIndex("teacher"));
            String cursorAttachment = cursor.getString(cursor.getColumnIndex("attachment"));

            // message_id must hold integer text, otherwise parseInt throws NumberFormatException.
            messages1.setTrno(Integer.parseInt(cursorId));
            messages1.setPostDateGmt(cursorDate);
            messages1.setPostContent(cursorContent);
            messages1.setPostTitle(cursorTitle);
            messages1.setStandard(cursorStandard);
            messages1.setDivision(cursorDivision);
            messages1.setTeacher(cursorTeacher);
            messages1.setImage(cursorAttachment);
            Log.d("ATTACHMENT",cursorTeacher+" "+cursorAttachment);
            messages1.setBack_color(back_color[count]);
            messages.add(messages1);
            count++;
        }
        if (cursor.isAfterLast()) {
            cursor.close();
        }
        return messages;
    }

    /**
     * Needs a handle opened earlier; the next open recreates an empty table.
     */
    public void deleteTables(Context context) {
        String deletETable = "DROP TABLE IF EXISTS 'tbl_message'";
        sqLiteDatabase.execSQL(deletETable);
    }

}
