package app.db.favourite;

import sqlite.SqlStatement;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import results.EmptyResult;

import coroutine.SuspendCallback;

import roomquery.ColumnHelper;
import roomquery.QueryHelper;

import roomruntime.CoroutineExecutor;
import roomruntime.InsertionAdapter;
import roomruntime.PooledQuery;
import roomruntime.SharedStatement;

public final class FavouriteDaoImpl implements FavouriteDao {

    private final RoomDatabase database;
    private final InsertionAdapter<FavouriteEntity> insertionAdapter;
    private final SharedStatement deleteAdapter;

    public FavouriteDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new InsertionAdapter<FavouriteEntity>(database) {
            @Override
            public void bind(SqlStatement statement, FavouriteEntity entity) {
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

                statement.bindLong(5, entity.mediaId);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `favourite_table` (`date_modified`,`id`,`_display_name`,`_data`,`media_id`) VALUES (?,?,?,?,?)";
            }
        };
        deleteAdapter = new SharedStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM favourite_table WHERE media_id = ?";
            }
        };
    }

    @Override
    public LiveData<List<FavouriteEntity>> observeAll() {
        PooledQuery statement = PooledQuery.acquire("SELECT * FROM favourite_table", 0);

        return this.database.getInvalidationTracker().createLiveData(new String[]{"favourite_table"}, false, new Callable<List<FavouriteEntity>>() {
            @Override
            protected void finalize() {
                statement.release();
            }

            @Override
            public List<FavouriteEntity> call() {
                Cursor cursor = QueryHelper.query(database, statement, false, null);

                try {
                    int columnIndex = ColumnHelper.getColumnIndexOrThrow(cursor, "date_modified");
                    int columnIndex2 = ColumnHelper.getColumnIndexOrThrow(cursor, "");
                    int column_display_name = ColumnHelper.getColumnIndexOrThrow(cursor, "_display_name");
                    int column_data = ColumnHelper.getColumnIndexOrThrow(cursor, "_data");
                    int media_id = ColumnHelper.getColumnIndexOrThrow(cursor, "media_id");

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

                        entity.mediaId = cursor.getLong(media_id);

                        arrayList.add(entity);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public Object getAll(SuspendCallback<? super List<FavouriteEntity>> continuation) {
        PooledQuery statement = PooledQuery.acquire("SELECT * FROM favourite_table", 0);

        CancellationSignal signal = QueryHelper.createCancellationSignal();
        return CoroutineExecutor.executeCancellable(this.database, false, signal, new Callable<List<FavouriteEntity>>() {
            @Override
            public List<FavouriteEntity> call() {
                List<FavouriteEntity> arrayList;
                Cursor cursor = QueryHelper.query(database, statement, false, null);
                try {
                    int columnIndex = ColumnHelper.getColumnIndexOrThrow(cursor, "date_modified");
                    int columnIndex2 = ColumnHelper.getColumnIndexOrThrow(cursor, "");
                    int column_display_name = ColumnHelper.getColumnIndexOrThrow(cursor, "_display_name");
                    int column_data = ColumnHelper.getColumnIndexOrThrow(cursor, "_data");
                    int media_id = ColumnHelper.getColumnIndexOrThrow(cursor, "media_id");

                    arrayList = new ArrayList<>(cursor.getCount());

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
                    statement.release();
                }

                return arrayList;
            }
        }, continuation);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(FavouriteEntity favourite, SuspendCallback<? super EmptyResult> continuation) {
        return CoroutineExecutor.execute(this.database, true, new Callable<EmptyResult>() {
            @Override
            public EmptyResult call() {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(favourite);
                    database.setTransactionSuccessful();
                    return EmptyResult.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByMediaId(Long mediaId, SuspendCallback<? super EmptyResult> continuation) {
        return CoroutineExecutor.execute(this.database, true, new Callable<EmptyResult>() {
            @Override
            public EmptyResult call() {
                SqlStatement statement = deleteAdapter.acquire();
                Long id = mediaId;
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, id);
                }

                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return EmptyResult.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAdapter.release(statement);
                }
            }
        }, continuation);
    }
}
