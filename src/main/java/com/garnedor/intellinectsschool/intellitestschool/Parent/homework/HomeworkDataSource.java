/*
 * Caches homework records from a JSON array in a local SQLite table and reads them back for a
 * given standard and division. setHomeworkData and deleteTables use the shared static handle
 * without opening it, so open must run before them. getAllHomeworkStdDiv and close open the handle
 * themselves. Each record is matched on its trno value: a new id is inserted, and a known id
 * updates the row with the same standard and division, or is inserted as a new row if none
 * matches.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.homework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnedor.intellinectsschool.intellitestschool.fcm.GarnedorApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkDataSource {

  /**
   * Static, so every instance shares one handle, and calling open() on any instance reuses it, or
   * reopens it for all once it has been closed.
   */
  private static SQLiteDatabase sqLiteDatabase;

  /**
   * Every call runs the create statement, and "if not exists" makes repeat calls harmless.
   * homework_id holds the trno string and has no unique constraint, so one homework can have
   * several rows.
   */
  public void open(Context context) {
    if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
      sqLiteDatabase = context.openOrCreateDatabase("tbl_homework", Context.MODE_PRIVATE, null);
    }
    sqLiteDatabase.execSQL("create table if not exists tbl_homework ( ID integer primary key autoincrement, homework_id Text, content Text , subject Text, standard Text, title Text, date Text, image Text, division Text)");
  }

  public void close(Context context) {
    // Opens first if needed, so close() works even when this instance never called open().
    open(context);
    sqLiteDatabase.close();
  }

  /**
   * Records are written in array order with no enclosing transaction. A JSONException on a record
   * stops the loop but leaves the earlier records stored. An empty array writes nothing.
   */
  public void setHomeworkData(Context mContext, JSONArray students_data) throws JSONException {

    for (int i = 0; i < students_data.length(); i++) {
      insertIntoHomework(students_data.getJSONObject(i));
    }
  }

  /**
   * Every key is read with getString before its write, so a missing key throws JSONException
   * before that record touches the table.
   */
  private void insertIntoHomework(JSONObject jsonObject) throws JSONException {
    Long id = null;
    ContentValues values;
    // Existence is checked on homework_id alone. The update below also matches standard and
    // division, so an existing id under another class updates zero rows and is then inserted.
    if (getHomeworkByID(jsonObject.getString("trno")) == null) {
      values = new ContentValues();
      values.put("date", jsonObject.getString("postDate"));
      values.put("content", jsonObject.getString("postContent"));
      values.put("title", jsonObject.getString("postTitle"));
      values.put("standard", jsonObject.getString("standard"));
      values.put("division", jsonObject.getString("division"));
      values.put("subject", jsonObject.getString("subject"));
      values.put("homework_id", jsonObject.getString("trno"));
      values.put("image", jsonObject.getString("image"));

      // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
      id = sqLiteDatabase.insert("tbl_homework", null, values);
	  System.out.println(id +"Homework insert");
      
    } else {
      // standard, division and homework_id are left out here, so an update never changes the
      // columns it matches on.
      values = new ContentValues();
      values.put("date", jsonObject.getString("postDate"));
      values.put("content", jsonObject.getString("postContent"));
      values.put("title", jsonObject.getString("postTitle"));
      values.put("subject", jsonObject.getString("subject"));
      values.put("image", jsonObject.getString("image"));
      int update = sqLiteDatabase.update("tbl_homework", values, "homework_id = ? AND standard = ? AND division = ?", new String[]{jsonObject.getString("trno"), jsonObject.getString("standard"), jsonObject.getString("division")});
      // Example: trno "12" is stored for standard 5, division A, and the incoming record has
      // standard 6. The update matches zero rows, so the three key columns are added and a second
      // row for id 12 is inserted.
      if (update == 0) {
        values.put("standard", jsonObject.getString("standard"));
        values.put("division", jsonObject.getString("division"));
        values.put("homework_id", jsonObject.getString("trno"));
        id = sqLiteDatabase.insert("tbl_homework", null, values);
      }
	  System.out.println(update +"Homework update");  
    }
  }

  /**
   * Fills the model from the first matching row only and never sets its id. insertIntoHomework
   * uses the result only to test for null.
   */
  private Homework getHomeworkByID(String id) {
    Homework homework_model = null;
    Cursor cursor = sqLiteDatabase.rawQuery("select * from tbl_homework WHERE homework_id = ?", new String[]{id});
    if (cursor.moveToFirst()) {
      homework_model = new Homework();
      String date = cursor.getString(cursor.getColumnIndex("date"));
      String title = cursor.getString(cursor.getColumnIndex("title"));
      String content = cursor.getString(cursor.getColumnIndex("content"));
      String standard = cursor.getString(cursor.getColumnIndex("standard"));
      String division = cursor.getString(cursor.getColumnIndex("division"));
      String subject = cursor.getString(cursor.getColumnIndex("subject"));
      String image = cursor.getString(cursor.getColumnIndex("image"));
      homework_model.setDate(date);
      homework_model.setContent(content);
      homework_model.setTitle(title);
      homework_model.setStandard(standard);
      homework_model.setDivision(division);
      homework_model.setSubject(subject);
      homework_model.setImage(image);
      cursor.moveToNext();
    }
    if (cursor.isAfterLast()) {
      cursor.close();
    }
    return homework_model;
  }

  public List<Homework> getAllHomeworkStdDiv(String std, String div) {
    // Reopens through the application context, so callers need not call open before reading.
    open(GarnedorApp.getAppContext());
    List<Homework> homeworks = new ArrayList<Homework>();

    // The date column is compared as text, so DESC puts the newest first only when the stored
    // strings sort that way, as year-first dates do.
    Cursor cursor = sqLiteDatabase.rawQuery("select * from tbl_homework WHERE standard=? and division=? ORDER BY date DESC ", new String[]{std, div});
    while (cursor.moveToNext()) {
      Homework homework_model = new Homework();
      String date = cursor.getString(cursor.getColumnIndex("date"));
      String title = cursor.getString(cursor.getColumnIndex("title"));
      String content = cursor.getString(cursor.getColumnIndex("content"));
      String standard = cursor.getString(cursor.getColumnIndex("standard"));
      String division = cursor.getString(cursor.getColumnIndex("division"));
      String subject = cursor.getString(cursor.getColumnIndex("subject"));

      String home_work_home_id = cursor.getString(cursor.getColumnIndex("homework_id"));
      String image = cursor.getString(cursor.getColumnIndex("image"));

		// homework_id is parsed as an int, so a non-numeric trno throws NumberFormatException
		// here.
		homework_model.setId(Integer.parseInt(home_work_home_id));

	  homework_model.setDate(date);
      homework_model.setContent(content);
      homework_model.setTitle(title);
      homework_model.setStandard(standard);
      homework_model.setDivision(division);
      homework_model.setSubject(subject);
      homework_model.setImage(image);
      
      homeworks.add(homework_model);
    }
    if (cursor.isAfterLast()) {
      cursor.close();
    }
    return homeworks;
  }

  public void deleteTables(Context mContext) {
    // Drops the table but keeps the database file. The next open call recreates the table empty.
    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS 'tbl_homework'");
  }
}
