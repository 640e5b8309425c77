/*
 * Implements playlist storage on a Room database. Reads return LiveData whose query re-runs
 * whenever a listed table changes, and writes run through CoroutinesRoom inside a transaction.
 * Shared statements are acquired, bound, executed and released in a finally block, so they go back
 * for reuse even when execution throws. Full rows are mapped by column name, and summaries by
 * column position.
 */
package app.db.playlist;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaylistDaoImpl implements PlaylistDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist;

  private final SharedSQLiteStatement __deleteAdapter_;

  private final SharedSQLiteStatement __updateAdapterOfPlaylist_;

  public PlaylistDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE turns a conflicting row into a no-op instead of an error, and insert then
        // reports it through the returned row id.
        return "INSERT OR IGNORE INTO `playlist` (`_id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Playlist entity) {
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.id);
        }
        if (entity.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.name);
        }
      }
    };
    this.__deleteAdapter_ = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM playlist WHERE _id = ?";
      }
    };
    this.__updateAdapterOfPlaylist_ = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE playlist SET name = ? WHERE _id = ?";
      }
    };
  }

  @Override
  public LiveData<List<Playlist>> getAllPlaylists() {
    final String _sql = "SELECT * FROM playlist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker re-runs this callable whenever the playlist table is invalidated, so observers
    // get a fresh list after each write; false means no wrapping transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"playlist"}, false, new Callable<List<Playlist>>() {
      @Override
      public List<Playlist> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looking columns up by name lets the SELECT * column order vary, and throws if either
          // column is missing.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Playlist _item = new Playlist(_tmpName);
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getInt(_cursorIndexOfId);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The acquired query is released only when this callable is collected, because the LiveData
      // may run it many times while observed.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<PlaylistSummary>> getPlaylistSummaries() {
    // LEFT JOIN keeps playlists that have no songs; for them count gives 0 and GROUP_CONCAT gives
    // NULL. With songs 7 and 9, count is 2 and mediaIds holds both joined by a comma, in no fixed
    // order.
    final String _sql = "SELECT  playlist.name as name ,playlist._id as id ,GROUP_CONCAT (playlist_songs.media_id) as mediaIds , count(playlist_songs.playlist_id) as count FROM playlist LEFT JOIN playlist_songs ON  playlist._id = playlist_songs.playlist_id GROUP BY playlist._id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Listing both tables makes the summaries refresh after changes to either the playlists or
    // their song links.
    return __db.getInvalidationTracker().createLiveData(new String[] {"playlist",
        "playlist_songs"}, false, new Callable<List<PlaylistSummary>>() {
      @Override
      public List<PlaylistSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<PlaylistSummary> _result = new ArrayList<PlaylistSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PlaylistSummary _item;
            _item = new PlaylistSummary();
            // Columns are read by position 0 to 3, matching the SELECT order name, id, mediaIds,
            // count; reordering the SELECT would swap fields.
            if (_cursor.isNull(0)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(0);
            }
            if (_cursor.isNull(1)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getString(1);
            }
            if (_cursor.isNull(2)) {
              _item.mediaIds = null;
            } else {
              _item.mediaIds = _cursor.getString(2);
            }
            if (_cursor.isNull(3)) {
              _item.count = null;
            } else {
              // count comes back as an integer but is read as text, so 2 becomes "2".
              _item.count = _cursor.getString(3);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object insert(final Playlist playlist, final Continuation<? super Long> continuation) {
    // The true flag marks a transactional write; CoroutinesRoom resumes the caller's continuation
    // with the callable's result.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the new row id, or -1 when OR IGNORE skips the row.
          final Long _result = __insertionAdapterOfPlaylist.insertAndReturnId(playlist);
          // Without this call, endTransaction in finally would roll the insert back; an exception
          // skips this line and so rolls it back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final String id, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is bound before the transaction starts, and the id is bound as
        // text.
        final SupportSQLiteStatement _stmt = __deleteAdapter_.acquire();
        if (id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, id);
        }
        __db.beginTransaction();
        try {
          // An id that matches no row deletes nothing and raises no error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released after the transaction ends so that the next caller can reuse the compiled
          // statement.
          __deleteAdapter_.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object rename(final String name, final String id, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Placeholder 1 is the new name and placeholder 2 is the id, matching SET name = ? WHERE
        // _id = ?.
        final SupportSQLiteStatement _stmt = __updateAdapterOfPlaylist_.acquire();
        if (name == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, name);
        }
        if (id == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, id);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __updateAdapterOfPlaylist_.release(_stmt);
        }
      }
    }, continuation);
  }

  // Empty because every mapped column reads directly as String or Integer, so no type converters
  // are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
