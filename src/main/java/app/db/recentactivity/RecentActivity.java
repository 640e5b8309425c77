/*
 * Room entity for the recent_activity table, adding a play count and a last play time to the
 * inherited media record columns.
 */
package app.db.recentactivity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import app.media2.MediaRecord;

@Entity(tableName = "recent_activity")
public class RecentActivity extends MediaRecord {

    @ColumnInfo(name="play_count")
    public String playCount;

    /**
     * Defaults to the object's creation time in epoch milliseconds, stored as text.
     */
    @ColumnInfo(name = "last_play_time")
    public String lastPlayTime=String.valueOf(System.currentTimeMillis());
}
