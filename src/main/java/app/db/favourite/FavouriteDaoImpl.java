/*
 * Implements favourites table access on top of a RoomDatabase. The insertion adapter and the
 * shared delete statement are built once in the constructor and reused for every call. Insert and
 * delete run through CoroutinesRoom.execute inside an explicit transaction. getAll runs the SELECT
 * once per call, while observeAll wraps the same mapping in LiveData that queries again whenever
 * the invalidation tracker reports that favourite_table changed. Both read paths map each cursor
 * row to a new FavouriteEntity by column name, turning SQL NULLs into null fields, except
 * media_id, which is read as a plain long.
 */
package app.db.favourite;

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

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

public final class FavouriteDaoImpl implements FavouriteDao {

    /**
     * Shared with the adapter and the statement below; every query, transaction and invalidation
     * goes through it.
     */
    private final RoomDatabase database;
    /**
     * Compiled once; binds an entity's five fields in the column order of its INSERT.
     */
    private final EntityInsertionAdapter<FavouriteEntity> insertionAdapter;
    /**
     * Reusable DELETE statement; each use must acquire it and release it afterwards so it can be
     * handed out again.
     */
    private final SharedSQLiteStatement deleteAdapter;

    public FavouriteDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<FavouriteEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, FavouriteEntity entity) {
                // Positions 1 to 5 follow the column list in createQuery; reordering one side
                // without the other writes values into the wrong columns.
                String dateModified = entity.dateModified;
                if (dateModified == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, dateModified);
                }

                Integer id = entity.id;
                if (id == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, (long) id);
                }

                String title = entity.title;
                if (title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, title);
                }

                String path = entity.path;
                if (path == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, path);
                }

                // mediaId is bound with no null check, so this column is never written as NULL
                // from here.
                statement.bindLong(5, entity.mediaId);
            }

            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes on a unique or primary key is deleted and
                // replaced rather than failing the insert.
                return "INSERT OR REPLACE INTO `favourite_table` (`date_modified`,`id`,`_display_name`,`_data`,`media_id`) VALUES (?,?,?,?,?)";
            }
        };
        deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every row with the given media id, so duplicates go together; a bound
                // NULL matches nothing because = NULL is never true in SQL.
                return "DELETE FROM favourite_table WHERE media_id = ?";
            }
        };
    }

    @Override
    public LiveData<List<FavouriteEntity>> observeAll() {
        // Acquired once for the whole life of the LiveData, since the callable runs it again on
        // every invalidation.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM favourite_table", 0);

        // false runs the query outside a transaction; the callable runs again each time
        // favourite_table is invalidated while the LiveData is active.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"favourite_table"}, false, new Callable<List<FavouriteEntity>>() {
            @Override
            protected void finalize() {
                statement.release();
            }

            @Override
            public List<FavouriteEntity> call() {
                Cursor cursor = DBUtil.query(database, statement, false, null);

                try {
                    // Indices are looked up by name once per query; a missing column throws
                    // instead of reading the wrong field.
                    int columnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
                    int columnIndex2 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int column_display_name = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
                    int column_data = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
                    int media_id = CursorUtil.getColumnIndexOrThrow(cursor, "media_id");

                    // Sized from the row count; an empty table yields an empty list, not null.
                    List<FavouriteEntity> arrayList = new ArrayList<>(cursor.getCount());

                    while (cursor.moveToNext()) {
                        FavouriteEntity entity = new FavouriteEntity();
                        if (cursor.isNull(columnIndex)) {
                            entity.dateModified = null;
                        } else {
                            entity.dateModified = cursor.getString(columnIndex);
                        }

                        if (cursor.isNull(columnIndex2)) {
                            entity.id = null;
                        } else {
                            entity.id = cursor.getInt(columnIndex2);
                        }

                        if (cursor.isNull(column_display_name)) {
                            entity.title = null;
                        } else {
                            entity.title = cursor.getString(column_display_name);
                        }

                        if (cursor.isNull(column_data)) {
                            entity.path = null;
                        } else {
                            entity.path = cursor.getString(column_data);
                        }

                        // Read as a primitive long with no null check, matching the unconditional
                        // bind on insert.
                        entity.mediaId = cursor.getLong(media_id);

                        arrayList.add(entity);
                    }
                    return arrayList;
                } finally {
                    // Closed in finally so a throwing column lookup does not leak the cursor; the
                    // statement is kept for the next run.
                    cursor.close();
                }
            }
        });
    }

    @Override
    public Object getAll(Continuation<? super List<FavouriteEntity>> continuation) {
        // A fresh statement per call, released in the finally below once the rows are read.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM favourite_table", 0);

        // Handed to CoroutinesRoom, which cancels it if the calling coroutine is cancelled.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // false means no transaction; the callable runs off the caller's thread and its result
        // resumes the continuation.
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<FavouriteEntity>>() {
            @Override
            public List<FavouriteEntity> call() {
                List<FavouriteEntity> arrayList;
                Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    int columnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
                    int columnIndex2 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int column_display_name = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
                    int column_data = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
                    int media_id = CursorUtil.getColumnIndexOrThrow(cursor, "media_id");

                    arrayList = new ArrayList<>(cursor.getCount());

                    // Same row mapping as observeAll; a column change must be made in both places.
                    while (cursor.moveToNext()) {
                        FavouriteEntity entity = new FavouriteEntity();

                        if (cursor.isNull(columnIndex)) {
                            entity.dateModified = null;
                        } else {
                            entity.dateModified = cursor.getString(columnIndex);
                        }

                        if (cursor.isNull(columnIndex2)) {
                            entity.id = null;
                        } else {
                            entity.id = cursor.getInt(columnIndex2);
                        }

                        if (cursor.isNull(column_display_name)) {
                            entity.title = null;
                        } else {
                            entity.title = cursor.getString(column_display_name);
                        }

                        if (cursor.isNull(column_data)) {
                            entity.path = null;
                        } else {
                            entity.path = cursor.getString(column_data);
                        }

                        entity.mediaId = cursor.getLong(media_id);

                        arrayList.add(entity);
                    }
                } finally {
                    cursor.close();
                    // Unlike observeAll, released straight after its single use because this
                    // statement is not run again.
                    statement.release();
                }

                return arrayList;
            }
        }, continuation);
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed: every column maps directly to a String, Integer or long.
        return Collections.emptyList();
    }

    @Override
    public Object insert(FavouriteEntity favourite, Continuation<? super Unit> continuation) {
        // true requests a transaction context; the explicit begin and end below make the insert
        // all-or-nothing.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(favourite);
                    // Marked successful before returning; if insert throws, endTransaction rolls
                    // back instead of committing.
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByMediaId(Long mediaId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Acquired inside the callable, so each call takes the shared statement when it is
                // free or gets a new one.
                SupportSQLiteStatement statement = deleteAdapter.acquire();
                Long id = mediaId;
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, id);
                }

                database.beginTransaction();
                try {
                    // The count of deleted rows is ignored; deleting an absent id completes
                    // normally.
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    // Released after the transaction ends, even on failure, so the shared
                    // statement can be acquired again.
                    deleteAdapter.release(statement);
                }
            }
        }, continuation);
    }
}
