package app.db.playlist;

import a2.k_2;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import ri.v_2;

import ui.d_2;

import w1.f_2;
import w1.h_2;
import w1.m_2;
import w1.n_2;

import y1.b_2;
import y1.c_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaylistDaoImpl implements PlaylistDao {
  private final RoomDatabase __db;

  private final h_2<Playlist> __insertionAdapterOfPlaylist;

  private final n_2 __deleteAdapter_;

  private final n_2 __updateAdapterOfPlaylist_;

  public PlaylistDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylist = new h_2<Playlist>(__db) {
      @Override
      public String d() {
        return "INSERT OR IGNORE INTO `playlist` (`_id`,`name`) VALUES (?,?)";
      }

      @Override
      public void g(final k_2 statement, final Playlist entity) {
        if (entity.id == null) {
          statement.x0(1);
        } else {
          statement.S(1, entity.id);
        }
        if (entity.name == null) {
          statement.x0(2);
        } else {
          statement.v(2, entity.name);
        }
      }
    };
    this.__deleteAdapter_ = new n_2(__db) {
      @Override
      public String d() {
        return "DELETE FROM playlist WHERE _id = ?";
      }
    };
    this.__updateAdapterOfPlaylist_ = new n_2(__db) {
      @Override
      public String d() {
        return "UPDATE playlist SET name = ? WHERE _id = ?";
      }
    };
  }

  @Override
  public LiveData<List<Playlist>> getAllPlaylists() {
    final String _sql = "SELECT * FROM playlist";
    final m_2 _statement = m_2.j(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"playlist"}, false, new Callable<List<Playlist>>() {
      @Override
      public List<Playlist> call() throws Exception {
        final Cursor _cursor = c_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b_2.e(_cursor, "");
          final int _cursorIndexOfName = b_2.e(_cursor, "name");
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

      @Override
      protected void finalize() {
        _statement.A();
      }
    });
  }

  @Override
  public LiveData<List<PlaylistSummary>> getPlaylistSummaries() {
    final String _sql = "SELECT  playlist.name as name ,playlist._id as id ,GROUP_CONCAT (playlist_songs.media_id) as mediaIds , count(playlist_songs.playlist_id) as count FROM playlist LEFT JOIN playlist_songs ON  playlist._id = playlist_songs.playlist_id GROUP BY playlist._id";
    final m_2 _statement = m_2.j(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"playlist",
        "playlist_songs"}, false, new Callable<List<PlaylistSummary>>() {
      @Override
      public List<PlaylistSummary> call() throws Exception {
        final Cursor _cursor = c_2.c(__db, _statement, false, null);
        try {
          final List<PlaylistSummary> _result = new ArrayList<PlaylistSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PlaylistSummary _item;
            _item = new PlaylistSummary();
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
        _statement.A();
      }
    });
  }

  @Override
  public Object insert(final Playlist playlist, final d_2<? super Long> continuation) {
    return f_2.b(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfPlaylist.i(playlist);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final String id, final d_2<? super v_2> continuation) {
    return f_2.b(__db, true, new Callable<v_2>() {
      @Override
      public v_2 call() throws Exception {
        final k_2 _stmt = __deleteAdapter_.a();
        if (id == null) {
          _stmt.x0(1);
        } else {
          _stmt.v(1, id);
        }
        __db.beginTransaction();
        try {
          _stmt.B();
          __db.setTransactionSuccessful();
          return v_2.a;
        } finally {
          __db.endTransaction();
          __deleteAdapter_.f(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object rename(final String name, final String id, final d_2<? super v_2> continuation) {
    return f_2.b(__db, true, new Callable<v_2>() {
      @Override
      public v_2 call() throws Exception {
        final k_2 _stmt = __updateAdapterOfPlaylist_.a();
        if (name == null) {
          _stmt.x0(1);
        } else {
          _stmt.v(1, name);
        }
        if (id == null) {
          _stmt.x0(2);
        } else {
          _stmt.v(2, id);
        }
        __db.beginTransaction();
        try {
          _stmt.B();
          __db.setTransactionSuccessful();
          return v_2.a;
        } finally {
          __db.endTransaction();
          __updateAdapterOfPlaylist_.f(_stmt);
        }
      }
    }, continuation);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
