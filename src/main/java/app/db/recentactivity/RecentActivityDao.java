/*
 * Room DAO for recent play history: reads of the ten rows with the highest last_play_time, once or
 * as observable data, lookup by media id, a play-count bump that also sets the time, and a full
 * wipe. An insert that conflicts is dropped rather than replacing the stored row.
 */
package app.db.recentactivity;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface RecentActivityDao {

    @Query("SELECT * FROM recent_activity ORDER BY last_play_time DESC LIMIT 10")
    List<RecentActivity> getAll();

    @Query("SELECT * FROM recent_activity ORDER BY last_play_time DESC LIMIT 10")
    LiveData<List<RecentActivity>> observeAll();

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(RecentActivity recentActivity);

    @Query("SELECT * FROM recent_activity WHERE media_id= :mediaId")
    RecentActivity findByMediaId(Long mediaId);

    /**
     * Affects zero rows when no row has that media_id, so a new item needs insert() first for its
     * count to grow.
     */
    @Query("UPDATE recent_activity SET play_count =  play_count +1 , last_play_time = :time  WHERE media_id = :mediaId")
    void updatePlayCount(Long mediaId, Long time);

    @Query("DELETE FROM recent_activity")
    void deleteAll();
}
