/*
 * Stores and searches links between images and rows of the texts table on a Room database. Inserts
 * bind a TextConfidenceRecord into an insert-or-ignore statement inside a transaction. Suggestions
 * and the substring image search run as blocking queries on the calling thread, while the lookup
 * by text id runs through CoroutinesRoom with a cancellation signal. Each query maps rows either
 * into SearchItem objects or into partial Image objects that hold the name, path and media id.
 * Each one also returns its pooled statement to the pool after closing the cursor.
 */
package app.images.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import search.SearchItem;
import app.texts.TextConfidenceRecord;

public final class ImageTextDaoImpl implements ImageTextDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<TextConfidenceRecord> insertionAdapter;
    
    public ImageTextDaoImpl(RoomDatabase db) {
        super();
        this.db = db;
        insertionAdapter = new EntityInsertionAdapter<TextConfidenceRecord>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, TextConfidenceRecord record) {
                statement.bindLong(1, record.getImageId());
                statement.bindLong(2, record.getTextId());
                if (record.getTextConfidence() == null) {
                    statement.bindNull(3);
                } else {
                    // A missing confidence is stored as NULL; otherwise the Float is widened to
                    // double.
                    statement.bindDouble(3, record.getTextConfidence().floatValue());
                }
                // An id of 0 reaches the nullif in the insert query and is written as NULL instead
                // of 0.
                statement.bindLong(4, record.getId());
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `image_text` (`imageId`,`textId`,`textConfidence`,`id`) VALUES (?,?,?,nullif(?, 0))";
            }
        };
    }
    
    @Override
    public List<SearchItem> searchTextElements(String query, int limit) {
        // Rows are grouped by element text, so texts with the same element merge into one
        // suggestion, counted by distinct image. For example, query "sale" with limit 3 returns at
        // most three elements that contain "sale", ordered by how many images link to them at
        // confidence 0.45 or higher. Texts without such a link are removed by the WHERE clause.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT t.id as id, t.element as name, COUNT(distinct(it.imageId)) as imageCount FROM texts t LEFT JOIN image_text it ON t.id = it.textId WHERE  t.element like '%' || ? || '%' AND it.textConfidence >= 0.45  GROUP BY t.element ORDER BY imageCount DESC LIMIT ?",
                2);
        // A null query yields a NULL pattern, which matches no rows.
        if (query == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, query);
        }
        statement.bindLong(2, limit);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, statement, false, null);
        List<SearchItem> list;
        try {
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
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
    public long insertImageText(TextConfidenceRecord record) {
        // This is a blocking insert in its own transaction, and the id is captured before the
        // transaction ends.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        long id;
        try {
            id = insertionAdapter.insertAndReturnId(record);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return id;
    }

    @Override
    public List<Image> getImagesByText(String element) {
        // The text is matched as a lowercased substring with confidence strictly above 0.20. For
        // example, "Exit" matches an image linked to "Emergency EXIT". GROUP BY media_id returns
        // each image once even when several of its texts match.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT img._display_name, img._data, img.media_id  FROM images img JOIN image_text img_txt ON img.id = img_txt.imageId JOIN texts t ON t.id = img_txt.textId WHERE LOWER(t.element) like '%' || (LOWER(?)) || '%' AND img_txt.textConfidence > 0.20 GROUP BY img.media_id order by img_txt.textConfidence desc",
                1);
        if (element == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, element);
        }
        // This query runs on the calling thread, unlike the lookup by text id.
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, statement, false, null);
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

    @Override
    public Object getImagesByTextId(long id, Continuation<? super List<Image>> continuation) {
        // Only links with confidence strictly above 0.45 count. GROUP BY media_id keeps one row
        // per media id.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT im._display_name, im._data, im.media_id  FROM images im JOIN image_text imgText ON imgText.imageId = im.id WHERE imgText.textId = ? AND imgText.textConfidence > 0.45 GROUP BY im.media_id order by imgText.textConfidence desc",
                1);
        statement.bindLong(1, id);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // The false flag means no transaction is opened, and the signal cancels the query if the
        // caller's coroutine is cancelled.
        return CoroutinesRoom.execute(db, false, signal, new Callable<List<Image>>() {
            @Override
            public List<Image> call() {
                Cursor cursor = DBUtil.query(db, statement, false, null);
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
