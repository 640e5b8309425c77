/*
 * Room entity holding a saved play position per video; toString prints only the media id, name and
 * position.
 */
package playstate;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Row of the last_play_state table: the resume position of one video, keyed by its media id.
 */
@Entity(tableName = "last_play_state")
public class LastPlayState {

    /**
     * Boxed so a null id lets Room assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public Integer id;

    @ColumnInfo(name = "_display_name")
    public String videoName;

    @ColumnInfo(name = "_data")
    public String path;

    /**
     * A primitive, so it is never null and defaults to 0.
     */
    @ColumnInfo(name = "media_id")
    public long videoId;

    @ColumnInfo(name = "last_play_position")
    public long position;

    @Override
    public String toString() {
        return "LastPlayState(videoId=" + videoId + ", videoName=" + videoName + ", position=" + position + ')';
    }
}
