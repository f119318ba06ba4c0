/*
 * Room database implementation for a single table, newstb, whose rows hold news items with an
 * autoincrement uid and five text columns. createOpenHelper builds a RoomOpenHelper at schema
 * version 1. Its delegate creates, drops and validates the table and records the schema identity
 * hash in room_master_table, and the delegate is then wrapped in the configured SQLite open
 * helper. The invalidation tracker watches newstb, clearAllTables empties it, and newsDao lazily
 * creates one NewsDao_Impl that all callers share.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.news;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabaseRoom_Impl extends AppDatabaseRoom {
  /**
   * Volatile, so the double-checked creation in newsDao hands other threads a fully built
   * instance.
   */
  private volatile NewsDao _newsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two hash strings passed after the delegate let Room compare the expected schema identity
    // with the one stored in the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // uid is assigned by SQLite, and every other column may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `newstb` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `title` TEXT, `description` TEXT, `secure_news_url` TEXT, `news_id` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row, which is overwritten whenever the tables
        // are created again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9273bb27252b98d905c23fba2cf67aa9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only newstb is dropped, and each registered callback is then told about the destructive
        // migration.
        _db.execSQL("DROP TABLE IF EXISTS `newstb`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and invalidation tracking is started before the user
        // callbacks run, so those callbacks see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes the triggers Room uses to keep full-text-search tables in sync, before any
        // migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape: six columns, with uid the only non-null column and the only one at
        // primary-key position 1; there are no foreign keys or indices. Any difference from the
        // table read from disk returns an invalid result listing both shapes.
        final HashMap<String, TableInfo.Column> _columnsNewstb = new HashMap<String, TableInfo.Column>(6);
        _columnsNewstb.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewstb.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewstb.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewstb.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewstb.put("secure_news_url", new TableInfo.Column("secure_news_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewstb.put("news_id", new TableInfo.Column("news_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewstb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewstb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewstb = new TableInfo("newstb", _columnsNewstb, _foreignKeysNewstb, _indicesNewstb);
        final TableInfo _existingNewstb = TableInfo.read(_db, "newstb");
        if (!_infoNewstb.equals(_existingNewstb)) {
          return new RoomOpenHelper.ValidationResult(false, "newstb(com.garnedor.intellinectsschool.intellitestschool.Parent.news.NewsTb).\n"
                  + " Expected:\n" + _infoNewstb + "\n"
                  + " Found:\n" + _existingNewstb);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9273bb27252b98d905c23fba2cf67aa9", "e494267cb306f8cdaecb7c3ea69ab496");
    // The SQLite helper comes from the configured factory, under the configured database name,
    // with this callback attached.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, newstb is the only table tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "newstb");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread. The delete runs in a transaction, and finally always
    // ends it; a full WAL checkpoint and a VACUUM then reclaim file space, but VACUUM runs only
    // when no outer transaction is still open.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `newstb`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public NewsDao newsDao() {
    // The fast path avoids locking, and the synchronized recheck stops two threads from creating
    // separate DAOs.
    if (_newsDao != null) {
      return _newsDao;
    } else {
      synchronized(this) {
        if(_newsDao == null) {
          _newsDao = new NewsDao_Impl(this);
        }
        return _newsDao;
      }
    }
  }
}
