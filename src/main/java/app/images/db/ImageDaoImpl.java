/*
 * Implements image-row storage over a Room database, using two adapters that are built once in the
 * constructor. One adapter binds an Image into an insert-or-replace statement; the other binds
 * only its id into a delete. getAll runs a plain query on the calling thread and maps each cursor
 * row into a fresh Image. insert and delete run their adapter inside a transaction through
 * CoroutinesRoom, which suspends the caller until the write finishes.
 */
package app.images.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class ImageDaoImpl implements ImageDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Image> __insertionAdapterOfImage;
    private final EntityDeletionOrUpdateAdapter<Image> __deletionAdapterOfImage;
    
    public ImageDaoImpl(RoomDatabase __db) {
        super();
        this.__db = __db;
        // Parameter positions 1 to 4 follow the column order in createQuery. The detection fields
        // of Image are not bound, so this statement does not store them.
        __insertionAdapterOfImage = new EntityInsertionAdapter<Image>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Image image) {
                if (image.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, image.getId());
                }
                if (image.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, image.getName());
                }
                if (image.getUri() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, image.getUri());
                }
                statement.bindLong(4, image.getMediaId());
            }

            @Override
            public String createQuery() {
                // OR REPLACE means that inserting a row that conflicts with an existing one, such
                // as one with the same id, overwrites that row instead of failing.
                return "INSERT OR REPLACE INTO `images` (`id`,`_display_name`,`_data`,`media_id`) VALUES (?,?,?,?)";
            }
        };
        __deletionAdapterOfImage = new EntityDeletionOrUpdateAdapter<Image>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Image image) {
                if (image.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, image.getId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `images` WHERE `id` = ?";
            }
        };
    }
    
    @Override
    public List<Image> getAll() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM images", 0);
        // Room asserts that this blocking read is not called from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, statement, false, null);
        List<Image> list;
        try {
            // Columns are looked up by name once, before the loop. If any of these four columns is
            // missing, getColumnIndexOrThrow throws before any row is read, and the finally block
            // still frees the cursor and the statement.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_display_name");
            int uriIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_data");
            int mediaIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_id");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Image image = new Image();
                image.setId(cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex)));
                image.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                image.setUri(cursor.isNull(uriIndex) ? null : cursor.getString(uriIndex));
                image.setMediaId(cursor.getLong(mediaIdIndex));
                list.add(image);
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return list;
    }
    
    @Override
    public Object delete(Image image, Continuation<? super Integer> continuation) {
        // The true flag tells CoroutinesRoom that the work is transactional. The Callable then
        // opens its own transaction, so the delete commits only after setTransactionSuccessful.
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                __db.beginTransaction();
                try {
                    // handle returns the number of rows deleted. It is 0 when no row has that id,
                    // and also when the id is null, because `id = NULL` matches nothing in SQL.
                    int total = __deletionAdapterOfImage.handle(image) + 0;
                    __db.setTransactionSuccessful();
                    return total;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }
    
    @Override
    public Object insert(Image image, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() {
                __db.beginTransaction();
                try {
                    // Returns the row id of the row just written, after which the transaction is
                    // marked for commit.
                    long id = __insertionAdapterOfImage.insertAndReturnId(image);
                    __db.setTransactionSuccessful();
                    return id;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }
    
    /**
     * Returns an empty list because every bound value is a long, a string or null, so no type
     * converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
