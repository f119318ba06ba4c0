/*
 * Creates and clears the local SQLite table tbl_facility, which holds facility rows. The handle
 * lives in a static field, so every instance works on the same open database.
 */
package com.garnedor.intellinectsschool.intellitestschool.home;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps the school's facilities (utils.FacilityDetails) in a local SQLite table named tbl_facility.
 */
public class FacilityDataSource {
    private static SQLiteDatabase sqLiteDatabase;

    public void open(Context context) {
        // Each call replaces the static handle with a newly opened one, even when one is already
        // open.
        sqLiteDatabase = context.openOrCreateDatabase("tbl_facility", Context.MODE_PRIVATE, null);
        sqLiteDatabase.execSQL("create table if not exists tbl_facility ( ID integer primary key autoincrement, facility_id Text, name Text" +
                ", active Text, link Text, details Text, class_details Text)");
    }

    public void close(Context context) {
        // Opens first only when no open handle exists, so closing never fails on a null handle.
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
            open(context);
        }
        sqLiteDatabase.close();
    }

    public void deleteTables(Context context) {
        // Removes every row but keeps the table. It needs a handle from an earlier open().
        sqLiteDatabase.execSQL("delete from tbl_facility");
    }
}
