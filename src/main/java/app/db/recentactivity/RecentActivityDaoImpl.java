package app.db.recentactivity;

import a2.k_2;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.j0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import w1.h_2;
import w1.m_2;
import w1.n_2;

import y1.b_2;
import y1.c_2;

/**
 * Every write follows the same order: d, e, the work, D, then i in finally. D is reached only when
 * the work did not throw. Reads close their cursor in finally on every path.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentActivityDaoImpl implements RecentActivityDao {
  private final j0_2 __db;

  private final h_2<RecentActivity> __insertionAdapterOfRecentActivity;

  private final n_2 __preparedStmtOfUpdatePlayCount;

  private final n_2 __preparedStmtOfDeleteAll;

  public RecentActivityDaoImpl(j0_2 __db) {
    this.__db = __db;
    // Binds six values in the column order of the INSERT. Nullable fields bind SQL NULL. dateAdded
    // is a primitive, so it is always bound.
    this.__insertionAdapterOfRecentActivity = new h_2<RecentActivity>(__db) {
      @Override
      public String d() {
        return "INSERT OR IGNORE INTO `recent_activity` (`play_count`,`last_play_time`,`id`,`_display_name`,`_data`,`media_id`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void g(k_2 stmt, RecentActivity value) {
        if (value.playCount == null) {
          stmt.x0(1);
        } else {
          stmt.v(1, value.playCount);
        }
        if (value.lastPlayTime == null) {
          stmt.x0(2);
        } else {
          stmt.v(2, value.lastPlayTime);
        }
        if (value.id == null) {
          stmt.x0(3);
        } else {
          stmt.S(3, value.id);
        }
        if (value.title == null) {
          stmt.x0(4);
        } else {
          stmt.v(4, value.title);
        }
        if (value.path == null) {
          stmt.x0(5);
        } else {
          stmt.v(5, value.path);
        }
        // media_id takes dateAdded. The read side mirrors this by loading media_id back into
        // dateAdded.
        stmt.S(6, value.dateAdded);
      }
    };
    // These statements are shared across calls. Each use takes one with a() and hands it back with
    // f() in finally, so the two calls must stay paired.
    this.__preparedStmtOfUpdatePlayCount = new n_2(__db) {
      @Override
      public String d() {
        final String _query = "UPDATE recent_activity SET play_count =  play_count +1 , last_play_time = ?  WHERE media_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new n_2(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM recent_activity";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RecentActivity recentActivity) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfRecentActivity.h(recentActivity);
      __db.D();
    } finally {
      __db.i();
    }
  }

  @Override
  public void updatePlayCount(final Long mediaId, final Long time) {
    __db.d();
    final k_2 _stmt = __preparedStmtOfUpdatePlayCount.a();
    // Null arguments bind SQL NULL. A null mediaId matches no row, since media_id = NULL is never
    // true in SQL.
    if (time == null) {
      _stmt.x0(1);
    } else {
      _stmt.S(1, time);
    }
    if (mediaId == null) {
      _stmt.x0(2);
    } else {
      _stmt.S(2, mediaId);
    }
    __db.e();
    try {
      _stmt.B();
      __db.D();
    } finally {
      __db.i();
      // The statement is handed back even when execution throws, after i() has run.
      __preparedStmtOfUpdatePlayCount.f(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.d();
    final k_2 _stmt = __preparedStmtOfDeleteAll.a();
    __db.e();
    try {
      _stmt.B();
      __db.D();
    } finally {
      __db.i();
      __preparedStmtOfDeleteAll.f(_stmt);
    }
  }

  @Override
  public List<RecentActivity> getAll() {
    final String _sql = "SELECT * FROM recent_activity ORDER BY last_play_time DESC LIMIT 10";
    final m_2 _statement = m_2.j(_sql, 0);
    __db.d();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPlayCount = b_2.e(_cursor, "play_count");
      final int _cursorIndexOfLastPlayTime = b_2.e(_cursor, "last_play_time");
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfTitle = b_2.e(_cursor, "_display_name");
      final int _cursorIndexOfPath = b_2.e(_cursor, "_data");
      final int _cursorIndexOfDateAdded = b_2.e(_cursor, "media_id");
      // LIMIT 10 caps the list at ten items. An empty table gives an empty list, never null.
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
        // There is no null check here. media_id is copied into dateAdded as a primitive long.
        _item.dateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released only after the cursor is closed, on both normal and exceptional
      // exits.
      _statement.A();
    }
  }

  @Override
  public LiveData<List<RecentActivity>> observeAll() {
    final String _sql = "SELECT * FROM recent_activity ORDER BY last_play_time DESC LIMIT 10";
    final m_2 _statement = m_2.j(_sql, 0);
    // The callable is passed along with the table name and may run many times. For that reason
    // each run closes only its cursor and leaves the statement open.
    return __db.m().e(new String[]{"recent_activity"}, false, new Callable<List<RecentActivity>>() {
      @Override
      public List<RecentActivity> call() throws Exception {
        final Cursor _cursor = c_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPlayCount = b_2.e(_cursor, "play_count");
          final int _cursorIndexOfLastPlayTime = b_2.e(_cursor, "last_play_time");
          final int _cursorIndexOfId = b_2.e(_cursor, "id");
          final int _cursorIndexOfTitle = b_2.e(_cursor, "_display_name");
          final int _cursorIndexOfPath = b_2.e(_cursor, "_data");
          final int _cursorIndexOfDateAdded = b_2.e(_cursor, "media_id");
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
            _item.dateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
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
        _statement.A();
      }
    });
  }

  @Override
  public RecentActivity findByMediaId(final Long mediaId) {
    // Returns the first matching row, or null when none exists.
    final String _sql = "SELECT * FROM recent_activity WHERE media_id= ?";
    final m_2 _statement = m_2.j(_sql, 1);
    int _argIndex = 1;
    if (mediaId == null) {
      _statement.x0(_argIndex);
    } else {
      _statement.S(_argIndex, mediaId);
    }
    __db.d();
    final Cursor _cursor = c_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPlayCount = b_2.e(_cursor, "play_count");
      final int _cursorIndexOfLastPlayTime = b_2.e(_cursor, "last_play_time");
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfTitle = b_2.e(_cursor, "_display_name");
      final int _cursorIndexOfPath = b_2.e(_cursor, "_data");
      final int _cursorIndexOfDateAdded = b_2.e(_cursor, "media_id");
      final RecentActivity _result;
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
        _result.dateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.A();
    }
  }

  public static List<Class<?>> getEmptyClasses() {
    return Collections.emptyList();
  }
}
