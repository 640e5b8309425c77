/*
 * Implements the DAO against a RoomDatabase. Writes go through one insertion adapter or one of two
 * shared prepared statements, each inside its own transaction. Reads run a pooled RoomSQLiteQuery
 * and map the cursor column by column onto new RecentActivity objects. The three read methods
 * repeat the same mapping, so a change to the entity's columns must be made in each of them and in
 * the insert binding.
 */
package app.db.recentactivity;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Every write follows the same order: assert, begin, the work, success, then end in finally. Success is reached only when
 * the work did not throw. Reads close their cursor in finally on every path.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentActivityDaoImpl implements RecentActivityDao {
  // The database that every statement and query runs against; set once in the constructor.
  private final RoomDatabase __db;

  // Turns a RecentActivity into one INSERT OR IGNORE row; used only by insert().
  private final EntityInsertionAdapter<RecentActivity> __insertionAdapterOfRecentActivity;

  // Reused between updatePlayCount() calls through acquire() and release().
  private final SharedSQLiteStatement __preparedStmtOfUpdatePlayCount;

  // Reused between deleteAll() calls through acquire() and release().
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds the insertion adapter and both shared statements, all tied to the same database.
  public RecentActivityDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binds six values in the column order of the INSERT. Nullable fields bind SQL NULL. mediaId
    // is a primitive, so it is always bound.
    this.__insertionAdapterOfRecentActivity = new EntityInsertionAdapter<RecentActivity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE mirrors the DAO's IGNORE strategy: a row that would break a key or unique
        // constraint is skipped without an error, so insert() never overwrites an existing
        // play_count or last_play_time.
        return "INSERT OR IGNORE INTO `recent_activity` (`play_count`,`last_play_time`,`id`,`_display_name`,`_data`,`media_id`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentActivity value) {
        // Placeholder numbers follow the column list in createQuery(): 1 play_count, 2
        // last_play_time, 3 id, 4 _display_name, 5 _data, 6 media_id. Reordering one list without
        // the other sends values to the wrong columns.
        if (value.playCount == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.playCount);
        }
        if (value.lastPlayTime == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.lastPlayTime);
        }
        if (value.id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.id);
        }
        if (value.title == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.title);
        }
        if (value.path == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.path);
        }
        // media_id takes mediaId. The read side mirrors this by loading media_id back into
        // mediaId.
        stmt.bindLong(6, value.mediaId);
      }
    };
    // These statements are shared across calls. Each use takes one with acquire() and hands it back with
    // release() in finally, so the two calls must stay paired.
    this.__preparedStmtOfUpdatePlayCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new time and 2 is the media id, the order in which
        // updatePlayCount() binds them. SQLite computes play_count + 1 from the stored value, so
        // the Java field is not read here.
        final String _query = "UPDATE recent_activity SET play_count =  play_count +1 , last_play_time = ?  WHERE media_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this empties the whole table.
        final String _query = "DELETE FROM recent_activity";
        return _query;
      }
    };
  }

  // Runs the single insert in its own transaction. If the adapter throws, success is never marked
  // and endTransaction() rolls the insert back.
  @Override
  public void insert(final RecentActivity recentActivity) {
    // Throws if the thread is inside a suspending transaction, where these blocking calls are not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflicting row is skipped by OR IGNORE without throwing, so the transaction still
      // commits with nothing written.
      __insertionAdapterOfRecentActivity.insert(recentActivity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Example: for a row with play_count 3, calling with time 1000 leaves play_count at 4 and
  // last_play_time at 1000.
  @Override
  public void updatePlayCount(final Long mediaId, final Long time) {
    __db.assertNotSuspendingTransaction();
    // Both arguments are bound before beginTransaction(), so the transaction covers only the
    // execution.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePlayCount.acquire();
    // A null time writes NULL into last_play_time. A null mediaId binds NULL, and media_id = NULL
    // is never true in SQL, so no row is updated.
    if (time == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, time);
    }
    if (mediaId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindLong(2, mediaId);
    }
    __db.beginTransaction();
    try {
      // The returned row count is discarded. Matching zero rows is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is handed back even when execution throws, after endTransaction() has run.
      __preparedStmtOfUpdatePlayCount.release(_stmt);
    }
  }

  // Removes every row in one transaction. On an empty table the delete still runs and the
  // transaction still commits.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Blocking read. Room rejects it on the main thread unless the database allows main-thread
  // queries.
  @Override
  public List<RecentActivity> getAll() {
    // Returns at most ten rows, newest last_play_time first. An empty table gives an empty list,
    // not null.
    final String _sql = "SELECT * FROM recent_activity ORDER BY last_play_time DESC LIMIT 10";
    // A pooled query with zero bind arguments. It must go back to the pool, which the finally
    // block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is looked up by name once, before the loop. If any column is absent,
      // getColumnIndexOrThrow fails before a single row is read.
      final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "play_count");
      final int _cursorIndexOfLastPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_time");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
      // Sized from the row count, which LIMIT keeps at ten or fewer.
      final List<RecentActivity> _result = new ArrayList<RecentActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentActivity _item;
        _item = new RecentActivity();
        // Each nullable column is checked with isNull first, so a SQL NULL becomes a Java null
        // rather than an empty string or zero.
        if (_cursor.isNull(_cursorIndexOfPlayCount)) {
          _item.playCount = null;
        } else {
          _item.playCount = _cursor.getString(_cursorIndexOfPlayCount);
        }
        if (_cursor.isNull(_cursorIndexOfLastPlayTime)) {
          _item.lastPlayTime = null;
        } else {
          _item.lastPlayTime = _cursor.getString(_cursorIndexOfLastPlayTime);
        }
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.path = null;
        } else {
          _item.path = _cursor.getString(_cursorIndexOfPath);
        }
        // There is no null check here. media_id is copied into mediaId as a primitive long.
        _item.mediaId = _cursor.getLong(_cursorIndexOfMediaId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns at once without querying. The first load runs once the LiveData has an active
  // observer.
  @Override
  public LiveData<List<RecentActivity>> observeAll() {
    final String _sql = "SELECT * FROM recent_activity ORDER BY last_play_time DESC LIMIT 10";
    // Acquired once per observeAll() call and reused by every re-run of the callable below, so
    // call() must not release it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Whenever recent_activity is written and the LiveData is active, Room re-runs call() off the
    // main thread and posts the new list. false means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"recent_activity"}, false, new Callable<List<RecentActivity>>() {
      @Override
      public List<RecentActivity> call() throws Exception {
        // Only the cursor is closed in finally. The statement stays open for the next re-run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "play_count");
          final int _cursorIndexOfLastPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_time");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final List<RecentActivity> _result = new ArrayList<RecentActivity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentActivity _item;
            _item = new RecentActivity();
            if (_cursor.isNull(_cursorIndexOfPlayCount)) {
              _item.playCount = null;
            } else {
              _item.playCount = _cursor.getString(_cursorIndexOfPlayCount);
            }
            if (_cursor.isNull(_cursorIndexOfLastPlayTime)) {
              _item.lastPlayTime = null;
            } else {
              _item.lastPlayTime = _cursor.getString(_cursorIndexOfLastPlayTime);
            }
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getInt(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _item.path = null;
            } else {
              _item.path = _cursor.getString(_cursorIndexOfPath);
            }
            _item.mediaId = _cursor.getLong(_cursorIndexOfMediaId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released only once the observing callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the row for that media id, or null when none matches.
  @Override
  public RecentActivity findByMediaId(final Long mediaId) {
    final String _sql = "SELECT * FROM recent_activity WHERE media_id= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null mediaId binds NULL. media_id = NULL matches no row, so the method returns null.
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, mediaId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "play_count");
      final int _cursorIndexOfLastPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_time");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
      final RecentActivity _result;
      // Only the first row is mapped. If several rows share the media_id the rest are ignored, and
      // with no rows the result is null.
      if (_cursor.moveToFirst()) {
        _result = new RecentActivity();
        if (_cursor.isNull(_cursorIndexOfPlayCount)) {
          _result.playCount = null;
        } else {
          _result.playCount = _cursor.getString(_cursorIndexOfPlayCount);
        }
        if (_cursor.isNull(_cursorIndexOfLastPlayTime)) {
          _result.lastPlayTime = null;
        } else {
          _result.lastPlayTime = _cursor.getString(_cursorIndexOfLastPlayTime);
        }
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getInt(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _result.path = null;
        } else {
          _result.path = _cursor.getString(_cursorIndexOfPath);
        }
        _result.mediaId = _cursor.getLong(_cursorIndexOfMediaId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so neither the cursor nor the pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }

  // Always returns an empty immutable list.
  public static List<Class<?>> getEmptyClasses() {
    return Collections.emptyList();
  }
}
