/*
 * Implements TextDao on a Room database, using the texts table's element and id columns. An
 * insertion adapter binds a TextEntity to an insert-or-replace statement. getTexts maps each row
 * of a full-table query back to entities, and insert runs the adapter inside a transaction on
 * Room's coroutine executor.
 */
package app.texts;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class TextDao_Impl implements TextDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TextEntity> __insertionAdapterOfTextEntity;

  private final EntityDeletionOrUpdateAdapter<TextEntity> __deletionAdapterOfTextEntity;

  public TextDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTextEntity = new EntityInsertionAdapter<TextEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity whose id was never set lets the database
        // choose it; OR REPLACE replaces a row that conflicts on a constraint.
        return "INSERT OR REPLACE INTO `texts` (`element`,`id`) VALUES (?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TextEntity entity) {
        // A null element is bound as SQL NULL because bindString does not accept null.
        if (entity.getElement() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getElement());
        }
        statement.bindLong(2, entity.getId());
      }
    };
    this.__deletionAdapterOfTextEntity = new EntityDeletionOrUpdateAdapter<TextEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `texts` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TextEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public List<TextEntity> getTexts() {
    final String _sql = "SELECT * FROM texts";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws when called from within a suspending transaction, where this blocking read is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfElement = CursorUtil.getColumnIndexOrThrow(_cursor, "element");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Sized from the row count; an empty table yields an empty list, not null.
      final List<TextEntity> _result = new ArrayList<TextEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item_1;
        if (_cursor.isNull(_cursorIndexOfElement)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getString(_cursorIndexOfElement);
        }
        final TextEntity _item = new TextEntity(_item_1);
        // The id comes from a setter because the entity constructor takes only the element.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing in finally frees the cursor and the pooled query even when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object insert(final TextEntity text, final Continuation<? super Long> continuation) {
    // The true flag makes Room run the call in a transaction context; the row id from
    // insertAndReturnId is returned through the continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfTextEntity.insertAndReturnId(text);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since both columns map to plain types.
    return Collections.emptyList();
  }
}
