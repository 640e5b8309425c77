/*
 * Blocking counterpart of a coroutine DAO: both methods run on the calling thread and refuse to
 * run inside a suspending transaction. getAll maps each tags row to a LabelEntity. insert goes
 * through an adapter whose statement skips duplicates.
 */
package labels;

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

public final class LabelDaoImpl implements LabelDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<LabelEntity> __insertionAdapterOfLabelEntity;

    public LabelDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLabelEntity = new EntityInsertionAdapter<LabelEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) is how an unset id of 0 reaches the table as NULL. OR IGNORE leaves
                // a clashing row in place and inserts nothing.
                return "INSERT OR IGNORE INTO `tags` (`name`,`id`) VALUES (?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LabelEntity entity) {
                if (entity.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getName());
                }
                statement.bindLong(2, entity.getId());
            }
        };
    }

    @Override
    public List<LabelEntity> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tags", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final List<LabelEntity> _result = new ArrayList<LabelEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LabelEntity _item = new LabelEntity(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                // The name goes in through the constructor and the id through the setter, since
                // the id is the only mutable field.
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // This query object serves one call only, so it goes back to Room's pool right after
            // the cursor closes.
            _statement.release();
        }
    }

    @Override
    public long insert(final LabelEntity label) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnId yields the new rowid, and the transaction commits only when
            // setTransactionSuccessful is reached.
            final long _result = __insertionAdapterOfLabelEntity.insertAndReturnId(label);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
