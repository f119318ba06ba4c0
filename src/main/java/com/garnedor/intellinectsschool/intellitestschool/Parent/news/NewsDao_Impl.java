/*
 * Implements the news DAO on a Room database, with each write running in its own transaction. The
 * constructor builds three statement helpers once: an insert that lets the database assign the key
 * for a uid of 0, a delete matched by uid, and a shared statement that empties the table. getAll
 * runs a fresh query on each call and copies every row into a new NewsTb, and each method checks
 * first that it is not inside a suspending transaction.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.news;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsDao_Impl implements NewsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NewsTb> __insertionAdapterOfNewsTb;

  private final EntityDeletionOrUpdateAdapter<NewsTb> __deletionAdapterOfNewsTb;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNewsTable;

  public NewsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsTb = new EntityInsertionAdapter<NewsTb>(__db) {
      @Override
      public String createQuery() {
        // A uid of 0 is sent as NULL through nullif, leaving the key for the database to assign;
        // OR ABORT makes a conflicting insert throw and roll back that statement.
        return "INSERT OR ABORT INTO `newstb` (`uid`,`date`,`title`,`description`,`secure_news_url`,`news_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsTb value) {
        // Placeholders are 1-based and follow the column order in the query; null strings go
        // through bindNull rather than being passed to bindString.
        stmt.bindLong(1, value.getUid());
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getSecure_news_url() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSecure_news_url());
        }
        if (value.getNews_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNews_id());
        }
      }
    };
    this.__deletionAdapterOfNewsTb = new EntityDeletionOrUpdateAdapter<NewsTb>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `newstb` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsTb value) {
        // Only uid is bound, so the row is matched by key alone and the entity's other fields are
        // ignored.
        stmt.bindLong(1, value.getUid());
      }
    };
    // Shared so the compiled DELETE is reused across calls; every acquire must be paired with a
    // release.
    this.__preparedStmtOfDeleteNewsTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM newstb";
        return _query;
      }
    };
  }

  @Override
  public void insert(final NewsTb newsTb) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back.
      __insertionAdapterOfNewsTb.insert(newsTb);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NewsTb newsTb) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows matched, which is discarded here, so deleting a uid that
      // is not stored fails silently.
      __deletionAdapterOfNewsTb.handle(newsTb);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNewsTable() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNewsTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNewsTable.release(_stmt);
    }
  }

  @Override
  public List<NewsTb> getAll() {
    // date is stored as text, so DESC compares characters: "9" sorts ahead of "10".
    final String _sql = "SELECT * FROM newstb ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop and throw if the table lacks any
      // of these columns.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfSecureNewsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "secure_news_url");
      final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "news_id");
      // Sized from the row count; an empty table yields an empty ArrayList, never null.
      final List<NewsTb> _result = new ArrayList<NewsTb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsTb _item;
        _item = new NewsTb();
        final int _tmpUid;
        // getString returns null for NULL columns, so fields that were stored with bindNull come
        // back as null.
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpSecure_news_url;
        _tmpSecure_news_url = _cursor.getString(_cursorIndexOfSecureNewsUrl);
        _item.setSecure_news_url(_tmpSecure_news_url);
        final String _tmpNews_id;
        _tmpNews_id = _cursor.getString(_cursorIndexOfNewsId);
        _item.setNews_id(_tmpNews_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query object are released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
