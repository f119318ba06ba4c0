/*
 * Gives the whole app one shared Room database file, news_db, whose single table holds cached news
 * rows. Callers reach the table through newsDao() on the instance getInstance returns.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.news;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's Room database: one table of cached news. Room finds the hand-written
 * AppDatabaseRoom_Impl by its name.
 */
@Database(entities = {NewsTb.class}, version = 1)
public abstract class AppDatabaseRoom extends RoomDatabase {

    // Name of the database file on the device; changing it starts an empty database and leaves the
    // old file behind.
    private static final String DATABASE_NAME = "news_db";
    // Volatile, so a thread that sees the instance set also sees it fully built.
    private static volatile AppDatabaseRoom instance;

    // Room supplies the body of this method.
    public abstract NewsDao newsDao();

    // Builds the database on first use from the application context, so no activity is held for
    // the life of the process.
    public static AppDatabaseRoom getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabaseRoom.class) {
                // Checked again inside the lock, so two threads arriving together build the
                // database only once.
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabaseRoom.class, DATABASE_NAME).build();
                }
            }
        }
        return instance;
    }
}
