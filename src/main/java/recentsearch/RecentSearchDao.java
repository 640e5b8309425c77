/*
 * Room DAO for recent searches: insert a row and read the newest ones.
 */
package recentsearch;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface RecentSearchDao {

    /**
     * Searching the same video again replaces its row, so it moves to the top.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RecentSearch recentSearch);

    /**
     * Timestamps sort as text, which matches numeric order only while they have the same digit
     * count.
     */
    @Query("SELECT * FROM recent_search ORDER BY timestamp DESC LIMIT ?")
    List<RecentSearch> getRecent(int limit);
}
