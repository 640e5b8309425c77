/*
 * Reads and writes rows of the playlist_songs table through a Room database. Each query builds or
 * reuses its SQL, binds arguments in placeholder order and maps cursor rows to PlaylistVideo
 * objects field by field. Writes run through CoroutinesRoom.execute inside an explicit transaction
 * and finish through the given Continuation. observeSongsForPlaylist instead returns LiveData that
 * Room re-queries whenever playlist_songs changes. Pooled queries and the shared delete statement
 * are released after use so later calls can reuse them.
 */
package app.playlist.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class PlaylistSongDaoImpl implements PlaylistSongDao {
    // The Room database that every statement, transaction and query in this class runs against.
    private final RoomDatabase database;

    // Inserts PlaylistVideo rows and owns both the INSERT SQL and the binding of fields to
    // placeholders set up in the constructor.
    private final EntityInsertionAdapter<PlaylistVideo> insertionAdapter;

    // Reusable UPDATE that sets sort_order for one playlist and media id.
    private final SharedSQLiteStatement updateSortOrderStatement;

    private final SharedSQLiteStatement deleteSongsByMediaIdStatement;

    // Reusable DELETE of every row in one playlist; deleteSongsByPlaylistId acquires it and
    // releases it on each call.
    private final SharedSQLiteStatement deleteByPlaylistStatement;

    // Only builds the statement objects; each supplies its SQL through createQuery, and nothing is
    // sent to the database here.
    public PlaylistSongDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PlaylistVideo>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE makes SQLite drop a row that would break a uniqueness or primary-key
                // constraint instead of raising an error, so insertSong still completes normally
                // in that case.
                return "INSERT OR IGNORE INTO `playlist_songs` (`sort_order`,`playlist_id`,`id`,`_display_name`,`_data`,`media_id`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PlaylistVideo entity) {
                // Placeholders are 1-based and follow the column list above; media_id at 6 takes
                // mediaId.
                if (entity.sortOrder == null) {
                    // Nullable fields bind SQL NULL explicitly, because bindString and bindLong
                    // each need an actual value.
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.sortOrder);
                }
                if (entity.playlistId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, entity.playlistId);
                }
                if (entity.id == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.id);
                }
                if (entity.title == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.title);
                }
                if (entity.path == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.path);
                }
                statement.bindLong(6, entity.mediaId);
            }
        };
        this.updateSortOrderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The parameters are, in order, the new sort_order, the playlist_id and the
                // media_id.
                final String _query = "UPDATE playlist_songs SET sort_order = ? WHERE playlist_id = ?  AND media_id = ?";
                return _query;
            }
        };
        this.deleteSongsByMediaIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The single placeholder means each execution matches one media_id.
                final String _query = "DELETE FROM playlist_songs WHERE media_id in (?)";
                return _query;
            }
        };
        this.deleteByPlaylistStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches on playlist_id only, so every song in that playlist is removed.
                final String _query = "DELETE FROM playlist_songs WHERE playlist_id = ?";
                return _query;
            }
        };
    }

    @Override
    public LiveData<List<PlaylistVideo>> observeSongsForPlaylist(String playlistId) {
        final String _sql = "SELECT * FROM playlist_songs WHERE playlist_id = ?";
        // Reserves one argument slot for the single placeholder; acquire may hand back a pooled
        // query object.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (playlistId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, playlistId);
        }
        // Room re-runs the callable whenever playlist_songs is invalidated, and false means the
        // query runs outside a transaction. The same bound _statement is reused on every re-run,
        // which is why it is released in finalize rather than after the first query.
        return this.database.getInvalidationTracker().createLiveData(new String[] { "playlist_songs" },false, new Callable<List<PlaylistVideo>>() {
            @Override
            public List<PlaylistVideo> call() throws Exception {
                // false turns off cursor copying, and null passes no cancellation signal.
                final Cursor _cursor = DBUtil.query(PlaylistSongDaoImpl.this.database, _statement, false, null);
                try {
                    // Column positions are looked up by name once per query, and a missing column
                    // throws instead of letting the loop read the wrong field.
                    final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
                    final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
                    // media_id is read back into mediaId, mirroring the insert binding.
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    // Presized to the row count, so a playlist with no rows yields an empty list,
                    // never null.
                    final List<PlaylistVideo> _result = new ArrayList<PlaylistVideo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final PlaylistVideo _item;
                        _item = new PlaylistVideo();
                        // Each nullable column is checked first, so a SQL NULL maps to a Java null
                        // instead of whatever the typed getter returns for NULL.
                        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
                            _item.sortOrder = null;
                        } else {
                            _item.sortOrder = _cursor.getString(_cursorIndexOfSortOrder);
                        }
                        if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
                            _item.playlistId = null;
                        } else {
                            _item.playlistId = _cursor.getInt(_cursorIndexOfPlaylistId);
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
                    // Closing in finally frees the cursor even when a column lookup or a getter
                    // throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the query object to Room's pool only when the callable itself is
                // collected, since every LiveData refresh needs the bound statement.
                _statement.release();
            }
        });
    }

    // Builds an IN list with one placeholder per id. For example, ["1","4"] gives SELECT * FROM
    // playlist_songs WHERE playlist_id in (?,?), with "1" bound at 1 and "4" at 2.
    @Override
    public Object getSongsForPlaylists(List<String> playlistId,
                                       Continuation<? super List<? extends PlaylistVideo>> continuation) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM playlist_songs WHERE playlist_id in (");
        final int _inputSize = playlistId.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the list size, which acquire uses to size the binding slots.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : playlistId) {
            // A null id binds NULL, and because NULL never equals anything in SQL, that slot
            // matches no row.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means no transaction. The same query mapping as the LiveData version runs once on
        // Room's coroutine executor and resumes the continuation with the list.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<? extends PlaylistVideo>>() {
            @Override
            public List<? extends PlaylistVideo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(PlaylistSongDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
                    final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
                    final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    final List<PlaylistVideo> _result = new ArrayList<PlaylistVideo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final PlaylistVideo _item;
                        _item = new PlaylistVideo();
                        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
                            _item.sortOrder = null;
                        } else {
                            _item.sortOrder = _cursor.getString(_cursorIndexOfSortOrder);
                        }
                        if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
                            _item.playlistId = null;
                        } else {
                            _item.playlistId = _cursor.getInt(_cursorIndexOfPlaylistId);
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
                    // This statement runs only once, so it goes back to the pool right after the
                    // cursor closes.
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteSongsFromPlaylist(String playlistId, final long[] id,
                                          Continuation<? super Unit> continuation) {
        // true makes CoroutinesRoom run the callable in Room's transaction context.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The SQL is rebuilt on each call because the number of id placeholders depends on
                // the array length.
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM playlist_songs WHERE media_id in (");
                final int _inputSize = id.length;
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                _stringBuilder.append(" AND playlist_id = ");
                // For example, ids {7, 9} with playlist "3" give DELETE FROM playlist_songs WHERE
                // media_id in (?,?) AND playlist_id = ?, with 7 at 1, 9 at 2 and "3" at 3.
                _stringBuilder.append("?");
                final String _sql = _stringBuilder.toString();
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                int _argIndex = 1;
                for (long _item : id) {
                    _stmt.bindLong(_argIndex, _item);
                    _argIndex++;
                }
                // The playlist placeholder follows all id placeholders, at id.length + 1; with two
                // ids it is 3.
                _argIndex = 1 + _inputSize;
                if (playlistId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, playlistId);
                }
                // If executeUpdateDelete throws, setTransactionSuccessful is skipped and
                // endTransaction rolls the delete back.
                database.beginTransaction();
                try {
                    // The count of deleted rows is discarded, so deleting nothing still completes
                    // normally.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteSongsByPlaylistId(final int playlistId,
                                          Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteByPlaylistStatement.acquire();
                int _argIndex = 1;
                // The int playlistId is widened to long for binding.
                _stmt.bindLong(_argIndex, playlistId);
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    // Released in finally, after endTransaction, so the shared statement is freed
                    // for the next call even when the delete fails.
                    deleteByPlaylistStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object insertSong(final PlaylistVideo song, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // Runs inside the transaction, so an exception from insert skips
                    // setTransactionSuccessful and the insert is rolled back.
                    insertionAdapter.insert(song);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    // Reports that this DAO needs no Room type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
