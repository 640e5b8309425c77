package recentsearch;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class RecentSearchDaoImpl implements RecentSearchDao {

    public RecentSearchDaoImpl(RoomDatabase __db) {
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
