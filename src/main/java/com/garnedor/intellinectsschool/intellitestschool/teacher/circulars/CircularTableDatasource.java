/*
 * Reads and writes circular rows in the "tbl_circular" table of the database that
 * DatabaseHelper.sharedInstance provides. open() must be called before any other method, since
 * every query uses the database field it sets. Rows are keyed by the server id held in "trno": the
 * two insert methods call getCircularByID and either insert a new row or update the existing one,
 * and insertBulkCircluar runs the first of them over an array and stores the last id in shared
 * preferences. getAllCirculars returns one class's rows newest first, with a label row at index 0.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.circulars;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garnedor.intellinectsschool.intellitestschool.Parent.circular.Circular;
import com.garnedor.intellinectsschool.intellitestschool.teacher.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircularTableDatasource {

    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    /**
     * Used only by isCircularTableEmpty, which needs some columns to count rows.
     */
    private String[] allColumns = {
            "date",
            "title",
            "attachment" };

    public CircularTableDatasource( Context context ) {
        dbHelper = DatabaseHelper.sharedInstance( context );
    }

    /**
     * Sets database; every query method below fails with a null database until this has run.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * commit() writes synchronously. The id is stored under "latest_circular_ID" in the
     * "com.garnedor.app" preferences.
     */
    private void saveLastID( int id, Context context ) {
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(
                        "com.garnedor.app",
                        Context.MODE_PRIVATE ).edit();
        editor.putInt( "latest_circular_ID", id );
        editor.commit();
    }

    /**
     * Upsert for the list feed: a server "id" not yet stored as trno is inserted, otherwise its
     * row is updated; a missing key throws JSONException before any write.
     */
    public void insertIntoCircular(JSONObject data) throws JSONException {

        Circular datum = null ;

        datum= getCircularByID(String.valueOf(data.getString( "id" )));

        if(datum==null)
        {

            ContentValues circularValue = new ContentValues();
            circularValue.put("standard",
                    data.getString( "classId" ));
            circularValue.put("date",
                    data.getString( "postDate" ));
            circularValue.put("content",
                    data.getString( "postContent" ));
            circularValue.put("title",
                    data.getString( "postTitle" ));
            circularValue.put("trno",
                    data.getString( "id" ));
            circularValue.put("attachment",
                    data.getString( "postAttachment" ));

            // SQLiteDatabase.insert returns -1 on failure; the result is only printed.
            Long id = database.insert("tbl_circular", null,
                    circularValue);

            System.out.println(id+ " ");
        }
        else
        {
            ContentValues circularValue = new ContentValues();
            circularValue.put("standard",
                    data.getString( "classId" ));
            circularValue.put("date",
                    data.getString( "postDate" ));

            circularValue.put("attachment",
                    data.getString( "postAttachment" ));
            circularValue.put("content",
                    data.getString( "postContent" ));
            circularValue.put("title",
                    data.getString( "postTitle" ));



            // The update matches by trno alone and leaves trno itself unchanged.
            int id = database.update("tbl_circular", circularValue,
                    "trno = ?" ,
                    new String[]{String.valueOf(data.getString( "id" ))});

            System.out.println(id+ " ");

        }

    }

    /**
     * Same upsert for notification payloads, which use the keys date/content/title/trno but still
     * classId and postAttachment.
     */
    public void insertIntoCircularNotification(JSONObject data) throws JSONException {

        Circular datum = null ;
        datum= getCircularByID(String.valueOf(data.getString( "trno" )));
        if(datum==null)
        {

            ContentValues circularValue = new ContentValues();
            circularValue.put("standard",
                    data.getString( "classId" ));
            circularValue.put("date",
                    data.getString( "date" ));
            circularValue.put("content",
                    data.getString( "content" ));
            circularValue.put("title",
                    data.getString( "title" ));
            circularValue.put("trno",
                    data.getString( "trno" ));
            circularValue.put("attachment",
                    data.getString( "postAttachment" ));

            Long id = database.insert("tbl_circular", null,
                    circularValue);

            System.out.println(id+ " ");

        }
        else
        {
            ContentValues circularValue = new ContentValues();
            circularValue.put("standard",
                    data.getString( "classId" ));
            circularValue.put("date",
                    data.getString( "date" ));

            circularValue.put("content",
                    data.getString( "content" ));
            circularValue.put("title",
                    data.getString( "title" ));
            circularValue.put("attachment",
                    data.getString( "postAttachment" ));


            // The extra standard condition means a row found by trno but stored under another
            // class matches nothing, so no row changes.
            int id = database.update("tbl_circular", circularValue,
                    "trno = ? and standard = ?" ,
                    new String[]{String.valueOf(data.getString( "trno" )),data.getString( "classId" )});

            System.out.println(id+ " ");

        }

    }



    /**
     * Each element goes through insertIntoCircular in order; a JSONException stops the loop, keeps
     * the rows already written and skips saving the id.
     */
    public void insertBulkCircluar(JSONArray data, Context context)
            throws JSONException {

        int i = 0;
        while( i < data.length() ) {

            JSONObject jobj = data.getJSONObject( i );
            insertIntoCircular( jobj );
            i++;
        }
        // After the loop i equals the array length, so this yields the last index: 3 elements end
        // with i = 3, then 2. An empty array gives -1 and nothing is saved.
        i--;
        // Remember the id of the last circular received
        if(i>=0) {

            JSONObject jobj = data.getJSONObject( i );
            saveLastID( jobj.getInt( "id" ), context );
        }
    }

    /**
     * Adds two fixed rows with trno 1 and 2 and no standard or attachment; since standard stays
     * null, getAllCirculars with a class filter never returns them.
     */
    public void setTempData() {

        ContentValues circularValue = new ContentValues();
        circularValue.put( "trno", 1 );
        circularValue.put( "title",
                "Christmas Celebration" );
        circularValue.put( "date",
                "1450690553000" );
        circularValue.put( "content",
                "Christmas Celebration will be on 24th Dec 2015." );

        database.insert( "tbl_circular", null, circularValue );

        circularValue = new ContentValues();
        circularValue.put( "trno", 2 );
        circularValue.put( "title",
                "Yellow day Celebration" );
        circularValue.put( "date",
                "1450690553000" );
        circularValue.put( "content",
                "Yellow Day Celebration will be on 1st Jan 2016. So Wear Yellow color dress." );

        database.insert( "tbl_circular", null, circularValue );
    }

    public List<Circular> getAllCirculars(String className) {
        List<Circular> circulars = new ArrayList<Circular>();

        // Sorts on characters 7-10 as year, 4-5 as month and 1-2 as day, so a date stored as
        // "24-12-2015" sorts as "2015-12-24"; other layouts sort by whatever characters sit at
        // those places.
        Cursor cursor = database.rawQuery( "select * from tbl_circular WHERE standard=? ORDER BY substr(date,7,4) ||'-'|| substr(date,4,2) ||'-'|| substr(date,1,2)  DESC",new String[]{String.valueOf(className)});


        while( cursor.moveToNext() ) {
            Circular circular = new Circular();
            String standard ="";
            standard =cursor.getString( cursor
                    .getColumnIndex("standard"));
            String date = cursor.getString( cursor
                    .getColumnIndex("date" ));
            String title = cursor.getString( cursor
                    .getColumnIndex("title" ));
            String content = cursor.getString( cursor
                    .getColumnIndex("content"));
            String attachment = cursor.getString( cursor
                    .getColumnIndex("attachment" ));

            // Parsing and re-printing drops leading zeros ("007" becomes "7"); a trno that is not
            // an integer throws NumberFormatException.
            circular.setId( String.valueOf(Integer.parseInt(cursor.getString( cursor
                    .getColumnIndex("trno")))));
            circular.setPostDate(date);
            circular.setPostContent(content);
            circular.setPostTitle(title);
            circular.setStandard(standard);
            circular.setPostAttachment(attachment);
            circulars.add( circular );
        }


        cursor.close();

        // Header row placed at the top of the list
        Circular circular = new Circular();

        circular.setPostDate(""+"Date");
        circular.setPostContent("Details");
        circular.setPostAttachment("Attachment");
        // Inserted at index 0 after the loop, so the list always holds one entry more than the
        // matching rows, and a class with no rows returns only this entry.
        circulars.add(0,circular);


        return circulars;
    }

    /**
     * Returns null when no row has this trno, which is what the insert methods use to choose
     * insert over update; only the first match is read and its id is not set.
     */
    public Circular getCircularByID(String cID) {

        String selectquery = "select * from tbl_circular WHERE trno = ?" ;
        Cursor cursor = database.rawQuery(selectquery, new String[]{String.valueOf(cID)});
        Circular circular = null;
        if (cursor.moveToFirst()) {

            circular = new Circular();
            String standard="";

                standard =cursor.getString( cursor
                        .getColumnIndex("standard"));

                String date = cursor.getString( cursor
                        .getColumnIndex("date" ));
                String title = cursor.getString( cursor
                        .getColumnIndex("title" ));
                String content = cursor.getString( cursor
                        .getColumnIndex("content"));
                String attachment = cursor.getString( cursor
                        .getColumnIndex("attachment" ));

                circular.setPostDate(date);
                circular.setPostContent(content);
                circular.setPostTitle(title);
                circular.setStandard(standard);
                circular.setPostAttachment(attachment);

                cursor.moveToNext();

        }
        cursor.close();

        return circular;
    }

    public void deleteUserTable(){
        Log.e("In delete ", "In delete Circular......");
        // Removes every circular row; the id saved by saveLastID stays in preferences.
        database.delete("tbl_circular", null, null);

    }
    public boolean isCircularTableEmpty()
    {
        boolean empty = true;
        Cursor cur = database.query("tbl_circular", allColumns, null, null,
                null, null, null);
        // The query has no filter, so any row of any class makes the table non-empty.
        if ((cur != null) && (cur.getCount() > 0)) {
            empty = false;
        }
        if (cur != null) {
            cur.close();
        }
        return empty;
    }

    public ArrayList<String> getStandards()
    {
        ArrayList<String> standards = new ArrayList<String>();
        // Each distinct standard appears once, including null if rows lack one.
        Cursor cursor = database.rawQuery("SELECT distinct(standard) as std FROM tbl_circular",null);
        // On an empty result the cursor is already after the last row, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast())
        {
            standards.add(cursor.getString( 0 ) );
            cursor.moveToNext();
        }
        cursor.close();
        return standards;
    }

}
