/*
 * Implements CytaVoDao on a RoomDatabase. The constructor prepares an insertion adapter and a
 * shared delete statement. getAll wraps a query in LiveData that reruns when last_play_state
 * changes. The two writes run as coroutines on Room's executor, each in its own transaction. No
 * type converters are needed, since every column maps to a plain long or string.
 */
package cytavo;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import playstate.LastPlayState;

public final class CytaVoDaoImpl implements CytaVoDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<LastPlayState> __insertionAdapterOfLastPlayState;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByMediaId;

    public CytaVoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLastPlayState = new EntityInsertionAdapter<LastPlayState>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes a row that clashes with an existing unique key and stores the
                // new one; this is how saving a position again overwrites the old one.
                return "INSERT OR REPLACE INTO `last_play_state` (`id`,`_display_name`,`_data`,`media_id`,`last_play_position`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LastPlayState value) {
                // Placeholders are bound 1 to 5 in the column order of the query above, and
                // nullable fields get SQL NULL rather than a value.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.id);
                }
                if (value.videoName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.videoName);
                }
                if (value.path == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.path);
                }
                // videoId and position are primitives, so they are always bound as numbers.
                stmt.bindLong(4, value.videoId);
                stmt.bindLong(5, value.position);
            }
        };
        // One compiled DELETE is reused across calls; acquire hands it out and release takes it
        // back.
        this.__preparedStmtOfDeleteByMediaId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM last_play_state WHERE media_id = ?";
            }
        };
    }

    @Override
    public LiveData<List<LastPlayState>> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM last_play_state", 0);
        // The false flag makes each rerun read outside a transaction. Changes to the listed table
        // trigger a rerun while the LiveData is observed.
        return __db.getInvalidationTracker().createLiveData(new String[]{"last_play_state"}, false, new Callable<List<LastPlayState>>() {
            @Override
            public List<LastPlayState> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indices are looked up by name once and reused for every row, and
                    // nullable columns are checked before reading.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
                    final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
                    final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_position");
                    // Sized from the row count; an empty table yields an empty list, never null.
                    final List<LastPlayState> _result = new ArrayList<LastPlayState>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final LastPlayState _item = new LastPlayState();
                        _item.id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
                        _item.videoName = _cursor.isNull(_cursorIndexOfVideoName) ? null : _cursor.getString(_cursorIndexOfVideoName);
                        _item.path = _cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath);
                        _item.videoId = _cursor.getLong(_cursorIndexOfVideoId);
                        _item.position = _cursor.getLong(_cursorIndexOfPosition);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query object is reused on every rerun, so it goes back to Room's pool only when
            // the callable itself is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object insert(final LastPlayState lastPlayState, Continuation<? super Unit> continuation) {
        // The true flag runs the callable on Room's transaction executor, and the coroutine
        // suspends until the insert is done.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfLastPlayState.insert(lastPlayState);
                    // Without this mark, endTransaction rolls the insert back.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByMediaId(final long mediaId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Binding happens before the transaction starts. A media id with no row deletes
                // nothing and still succeeds.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMediaId.acquire();
                _stmt.bindLong(1, mediaId);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // Releasing after endTransaction returns the statement for the next delete
                    // even when the update throws.
                    __preparedStmtOfDeleteByMediaId.release(_stmt);
                }
            }
        }, continuation);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
