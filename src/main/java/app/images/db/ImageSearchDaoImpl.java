/*
 * Runs search queries over images, tags and their image_tag links on a Room database. Suggestions
 * come from blocking queries that bind the user's text into a `'%' || ? || '%'` LIKE pattern and
 * map each row to a SearchItem. Image lookups bind their query on the caller's thread and then run
 * it through CoroutinesRoom with a cancellation signal. Those lookups map rows into partial Image
 * objects that carry only the name, path and media id. Every query comes from Room's pool and is
 * released in a finally block after its cursor closes.
 */
package app.images.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import search.SearchItem;

public final class ImageSearchDaoImpl implements ImageSearchDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<ImageTag> __insertionAdapterOfImageTag;
    private final EntityDeletionOrUpdateAdapter<ImageTag> __imageTagDeletionAdapterOfImageTag;
    private final SharedSQLiteStatement __preparedStmtOfUpdateImageTag;
    private final SharedSQLiteStatement __preparedStmtOfUpdateImageLocation;
    
    public ImageSearchDaoImpl(RoomDatabase __db) {
        super();
        this.__db = __db;
        __insertionAdapterOfImageTag = new EntityInsertionAdapter<ImageTag>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, ImageTag imageTag) {
                statement.bindLong(1, imageTag.getImageId());
                statement.bindLong(2, imageTag.getTagId());
                if (imageTag.getTagConfidence() == null) {
                    statement.bindNull(3);
                } else {
                    // Confidence is bound as a double, and a null confidence becomes SQL NULL.
                    statement.bindDouble(3, imageTag.getTagConfidence().floatValue());
                }
                statement.bindLong(4, imageTag.getId());
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) writes NULL instead of 0 into the id column, so a tag built with
                // the default id of 0 is never stored with id 0. Any non-zero id is inserted as
                // given, and OR IGNORE leaves the table unchanged on a conflict.
                return "INSERT OR IGNORE INTO `image_tag` (`imageId`,`tagId`,`tagConfidence`,`id`) VALUES (?,?,?,nullif(?, 0))";
            }
        };
        __imageTagDeletionAdapterOfImageTag = new EntityDeletionOrUpdateAdapter<ImageTag>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `image_tag` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ImageTag imageTag) {
                // Only the id is bound, matching the single placeholder in the delete query.
                statement.bindLong(1, imageTag.getId());
            }
        };
        __preparedStmtOfUpdateImageTag = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE image_tag set tagId = ? and tagConfidence = ? where imageId = ?";
            }
        };
        __preparedStmtOfUpdateImageLocation = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE image_location set locationId = ? and locationConfidence = ? where imageId = ?";
            }
        };
    }
    
    @Override
    public long insertImageTag(ImageTag imageTag) {
        // This is a blocking insert that runs in its own transaction. The id it returns is read
        // before endTransaction, so it belongs to a write that has already been marked successful.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        long id;
        try {
            id = __insertionAdapterOfImageTag.insertAndReturnId(imageTag);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return id;
    }
    
    @Override
    public long countImages() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM images", 0);
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // count(*) always produces exactly one row, so the moveToFirst check only guards the
            // read and the 0L branch is a fallback.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
            statement.release();
        }
    }
    
    @Override
    public List<SearchItem> searchTagNames(String query, int limit) {
        // For example, query "cat" with limit 5 becomes the pattern '%cat%', which matches "cat"
        // and "wildcat". Each tag counts the distinct images linked at confidence 0.55 or higher,
        // the tags are sorted by that count with the highest first, and at most 5 are kept.
        // Because the WHERE clause tests it.tagConfidence, tags with no qualifying link fall out
        // even with the LEFT JOIN.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT t.id as id, t.name as name, COUNT(distinct(it.imageId)) as imageCount FROM tags t LEFT JOIN image_tag it ON t.id = it.tagId WHERE it.tagConfidence >= 0.55 AND t.name like '%' || ? || '%' GROUP BY t.id, t.name ORDER BY imageCount DESC LIMIT ?",
                2);
        // A null query binds NULL. Since '%' || NULL || '%' is NULL, LIKE matches nothing and the
        // list comes back empty.
        if (query == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, query);
        }
        statement.bindLong(2, limit);
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, statement, false, null);
        List<SearchItem> list;
        try {
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Column positions follow the SELECT order of id, name and imageCount, and the
                // third SearchItem argument is left null.
                long id = cursor.getLong(0);
                String name = cursor.isNull(1) ? null : cursor.getString(1);
                Integer imageCount = cursor.isNull(2) ? null : Integer.valueOf(cursor.getInt(2));
                list.add(new SearchItem(name, imageCount, null, id));
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return list;
    }
    
    @Override
    public List<SearchItem> searchImageNames(String query, int limit) {
        // SQLite's LIKE ignores case for ASCII letters by default, so "Beach" matches "beach.jpg".
        // There is no ORDER BY, so the database decides which matching rows the limit keeps.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT im.id as id, im._display_name as name FROM images im WHERE im._display_name like '%' || ? || '%' LIMIT ?",
                2);
        if (query == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, query);
        }
        statement.bindLong(2, limit);
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, statement, false, null);
        List<SearchItem> list;
        try {
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String name = cursor.isNull(1) ? null : cursor.getString(1);
                // Name results have no count, so only the name and the id are filled in.
                list.add(new SearchItem(name, null, null, id));
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return list;
    }
    
    @Override
    public Object searchImagesByName(String name, Continuation<? super List<Image>> continuation) {
        // Both sides are lowercased, so "IMG" matches "img_01.jpg". The id column is not selected,
        // so the returned images keep a null id.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT img._display_name, img._data, img.media_id  FROM images img WHERE LOWER(img._display_name) like '%' || (LOWER(?)) || '%'",
                1);
        if (name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, name);
        }
        // The signal lets CoroutinesRoom cancel the running query when the calling coroutine is
        // cancelled, and false means no transaction is opened.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, signal, new Callable<List<Image>>() {
            @Override
            public List<Image> call() {
                // The statement was bound before dispatch and is released here, after its cursor
                // closes.
                Cursor cursor = DBUtil.query(__db, statement, false, null);
                List<Image> list;
                try {
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Only columns 0 to 2 are mapped. The id stays null and the detection
                        // values stay 0 from the no-argument constructor.
                        Image image = new Image();
                        image.setName(cursor.isNull(0) ? null : cursor.getString(0));
                        image.setUri(cursor.isNull(1) ? null : cursor.getString(1));
                        image.setMediaId(cursor.getLong(2));
                        list.add(image);
                    }
                } finally {
                    cursor.close();
                    statement.release();
                }
                return list;
            }
        }, continuation);
    }

    @Override
    public Object getImagesByTagName(String tagName, Continuation<? super List<Image>> continuation) {
        // The tag name must match exactly, ignoring case, and the link confidence must be at least
        // 0.20, which is lower than the 0.55 used by tag suggestions and the tag-id lookup. GROUP
        // BY media_id returns one row per media id even when an image has several qualifying
        // links.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT im._display_name, im._data, im.media_id  FROM images im JOIN image_tag it ON it.imageId = im.id JOIN Tags tag ON tag.id = it.tagId WHERE LOWER(tag.name) = (LOWER(?)) AND it.tagConfidence >= 0.20 GROUP BY im.media_id order by it.tagConfidence desc",
                1);
        if (tagName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, tagName);
        }
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, signal, new Callable<List<Image>>() {
            @Override
            public List<Image> call() {
                Cursor cursor = DBUtil.query(__db, statement, false, null);
                List<Image> list;
                try {
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Image image = new Image();
                        image.setName(cursor.isNull(0) ? null : cursor.getString(0));
                        image.setUri(cursor.isNull(1) ? null : cursor.getString(1));
                        image.setMediaId(cursor.getLong(2));
                        list.add(image);
                    }
                } finally {
                    cursor.close();
                    statement.release();
                }
                return list;
            }
        }, continuation);
    }

    @Override
    public Object getImagesByTagId(long id, Continuation<? super List<Image>> continuation) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT im._display_name, im._data, im.media_id  FROM images im JOIN image_tag imgTag ON imgTag.imageId = im.id WHERE imgTag.tagId = ? AND imgTag.tagConfidence >= 0.55 GROUP BY im.media_id order by imgTag.tagConfidence desc",
                1);
        // The id is a primitive long, so there is no null branch as there is for the string
        // parameters.
        statement.bindLong(1, id);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, signal, new Callable<List<Image>>() {
            @Override
            public List<Image> call() {
                Cursor cursor = DBUtil.query(__db, statement, false, null);
                List<Image> list;
                try {
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Image image = new Image();
                        image.setName(cursor.isNull(0) ? null : cursor.getString(0));
                        image.setUri(cursor.isNull(1) ? null : cursor.getString(1));
                        image.setMediaId(cursor.getLong(2));
                        list.add(image);
                    }
                } finally {
                    cursor.close();
                    statement.release();
                }
                return list;
            }
        }, continuation);
    }

    @Override
    public Object getImagesById(long id, Continuation<? super List<Image>> continuation) {
        // Returns a list rather than a single image. The list is empty when no row has this id.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT im._display_name, im._data, im.media_id  FROM images im WHERE im.id = ?", 1);
        statement.bindLong(1, id);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, signal, new Callable<List<Image>>() {
            @Override
            public List<Image> call() {
                Cursor cursor = DBUtil.query(__db, statement, false, null);
                List<Image> list;
                try {
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Image image = new Image();
                        image.setName(cursor.isNull(0) ? null : cursor.getString(0));
                        image.setUri(cursor.isNull(1) ? null : cursor.getString(1));
                        image.setMediaId(cursor.getLong(2));
                        list.add(image);
                    }
                } finally {
                    cursor.close();
                    statement.release();
                }
                return list;
            }
        }, continuation);
    }

    /**
     * Returns an empty list because no type converters are involved.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
