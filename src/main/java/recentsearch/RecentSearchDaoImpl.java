/*
 * Implements RecentSearchDao on Room's runtime classes: insert runs an insertion adapter inside a
 * transaction, and getRecent runs a pooled query, maps each cursor row to a RecentSearch by column
 * name, and closes the cursor and releases the statement when done.
 */
package recentsearch;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecentSearchDaoImpl implements RecentSearchDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<RecentSearch> __insertionAdapterOfRecentSearch;

    public RecentSearchDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter's statement lists columns in the order bind() fills them: timestamp 1, id 2,
        // _display_name 3, _data 4, media_id 5.
        this.__insertionAdapterOfRecentSearch = new EntityInsertionAdapter<RecentSearch>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `recent_search` (`timestamp`,`id`,`_display_name`,`_data`,`media_id`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentSearch value) {
                if (value.timestamp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.timestamp);
                }
                // Null fields bind SQL NULL rather than being skipped, so every column is always
                // written.
                if (value.id == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.id);
                }
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.path == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.path);
                }
                // mediaId is a primitive long, so it is always bound, as 0 when never set.
                stmt.bindLong(5, value.mediaId);
            }
        };
    }

    @Override
    public void insert(final RecentSearch recentSearch) {
        // Throws if called while a suspending transaction is open on this database.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        // The transaction ends in finally; if the insert throws before setTransactionSuccessful,
        // endTransaction rolls the write back.
        try {
            __insertionAdapterOfRecentSearch.insert(recentSearch);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<RecentSearch> getRecent(final int limit) {
        // Takes a pooled statement with one argument slot; release() in finally returns it to the
        // pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recent_search ORDER BY timestamp DESC LIMIT ?", 1);
        // SQLite treats a negative limit as no limit, so -1 returns every row.
        _statement.bindLong(1, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are found by column name, so table column order does not matter; a missing
            // column throws IllegalArgumentException.
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_display_name");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_data");
            final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
            final List<RecentSearch> _result = new ArrayList<RecentSearch>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The new item's construction-time timestamp is overwritten from the row.
                final RecentSearch _item = new RecentSearch();
                _item.timestamp = _cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getString(_cursorIndexOfTimestamp);
                _item.id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
                _item.title = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                _item.path = _cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath);
                _item.mediaId = _cursor.getLong(_cursorIndexOfMediaId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Always an empty list: no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
