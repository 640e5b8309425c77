package recentsearch;

import androidx.room.Dao;

@Dao
public interface RecentSearchDao {
}
