/*
 * Room entity adding a text timestamp to MediaRecord's fields.
 */
package recentsearch;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import app.media2.MediaRecord;

/**
 * Row of the recent_search table: a video picked from a search, one row per media id.
 */
@Entity(tableName = "recent_search")
public class RecentSearch extends MediaRecord {

    /**
     * Set when the object is created, not when it is inserted.
     */
    @ColumnInfo(name = "timestamp")
    public String timestamp = String.valueOf(System.currentTimeMillis());
}
