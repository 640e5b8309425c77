/*
 * Room database for last play positions, playlist songs, recent searches, favourites and recent
 * activity, exposed as a lazily built process-wide singleton. Three hand-written migrations
 * upgrade older files. Migration 1→2 adds last_play_state. Migration 2→3 rebuilds each table with
 * a media_id column and fills it by matching each row's display name, or the file name from _data,
 * against the device's MediaStore video list. Migration 3→4 rebuilds the tables again, keeping
 * media_id, and adds unique media_id indexes, deleting duplicate rows when an index cannot be
 * built.
 */
package com.dorviren.musicophile.db;

import androidx.sqlite.db.SupportSQLiteDatabase;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.videolist.model.VideoSong;

import app.db.favourite.FavouriteDao;
import app.db.playlist.PlaylistDao;
import app.playlist.db.PlaylistSongDao;
import app.db.recentactivity.RecentActivityDao;
import recentsearch.RecentSearchDao;
import cytavo.CytaVoDao;
import app.util.CursorUtils;
import app.util.Logger;
import app.util.MediaHelper;
import app.videolist.VideoListRepo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AppDatabase, a database using Room
 */
public abstract class AppDatabase extends RoomDatabase {

    /**
     * volatile makes the double-checked locking in getInstance work: another thread either sees
     * null or a fully built instance, never a half-constructed one.
     */
    private static volatile AppDatabase instance;

    /**
     * Double-checked lazy singleton built on the application context so no activity is held.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // Room picks migrations by their start and end versions and chains them, so a
                    // file at version 2 runs migration2To3 and then migration3To4.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "musicophile_database")
                            .addMigrations(migration1To2)
                            .addMigrations(migration2To3)
                            .addMigrations(migration3To4)
                            .build();
                }
            }
        }
        return instance;
    }

    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The table is created first because the unique index below refers to it; that index
            // allows at most one saved position per _data value.
            database.execSQL(cytaVoCreateSql());
            database.execSQL(cytaVoIndexSql());
        }
    };

    static String cytaVoCreateSql() {
        return "CREATE TABLE IF NOT EXISTS last_play_state" +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "_display_name TEXT, " +
                "_data TEXT, " +
                "last_play_position INTEGER NOT NULL" +
                ") ";
    }

    static String cytaVoIndexSql() {
        return ("CREATE UNIQUE INDEX `index_last_play_state__data` ON `last_play_state` (`_data`)");
    }

    /**
     * Adds a unique index on media_id. If existing rows already share a media_id, SQLite raises
     * SQLiteConstraintException. Those duplicates are then deleted and the index is tried once
     * more. A second failure is only logged, so the migration continues without the index.
     */
    private static void createMediaIdIndex(SupportSQLiteDatabase database, String table) {
        try {
            final String indexName = "index_" + table + "_media_id";
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " + indexName + " ON " + table + " (`media_id`)");
        } catch (SQLiteConstraintException e) {
            deleteDuplicateRows(database, table, "media_id");
            try {
                final String indexName = "index_" + table + "_media_id";
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " + indexName + " ON " + table + " (`media_id`)");
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }

    /**
     * Keeps only the highest id in each group of equal column values. Example: rows 3, 7 and 9
     * with media_id 42 leave only row 9. SQL GROUP BY puts NULLs in one group, so rows with a null
     * value are also reduced to one.
     */
    private static void deleteDuplicateRows(SupportSQLiteDatabase database, String table, String column) {
        database.delete(table, " id " + //where
                        "NOT IN (SELECT MAX(id) AS MaxRecordID " +
                        "FROM " + table + " " +
                        "GROUP BY " + column + ")"

                , null);
    }

    private static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            migrate2To3(database);
        }
    };

    /**
     * Reads the current MediaStore video list once and reuses it for all five tables. Each table
     * is rebuilt with a media_id column, and matched rows get their media_id filled in.
     */
    private static void migrate2To3(SupportSQLiteDatabase database) {
        List<VideoSong> list = new ArrayList<>();
        // If the query fails or the cursor is invalid, the list stays empty; no row can then be
        // matched and every media_id keeps its default of 0.
        Cursor cursor = CommonApp.getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        try {
            if (CursorUtils.isValid(cursor)) {
                VideoListRepo listRepo = new VideoListRepo();
                list = listRepo.buildVideoList(cursor);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // The cursor is closed in finally, so it is released even when building the list
            // throws.
            CursorUtils.close(cursor);
        }

        database.execSQL("CREATE TABLE IF NOT EXISTS `playlist_songs_new` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0, `sort_order` TEXT, `playlist_id` INTEGER)");
        // The copy lists neither id nor media_id, so copied rows get fresh autoincrement ids and
        // media_id 0 until migrateTableToMediaId updates them.
        database.execSQL("INSERT INTO playlist_songs_new(_display_name,_data,sort_order,playlist_id) SELECT _display_name, _data, sort_order, playlist_id  FROM playlist_songs");
        database.execSQL("DROP TABLE playlist_songs");
        database.execSQL("ALTER TABLE playlist_songs_new RENAME TO playlist_songs");
        // playlist_songs passes dropIndex true, so no unique media_id index is created for it
        // here; its duplicate-name cleanup still runs.
        migrateTableToMediaId(database, "playlist_songs", false, list, true);

        database.execSQL("CREATE TABLE IF NOT EXISTS `recent_search_new` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0, `timestamp` TEXT)");
        database.execSQL("INSERT INTO recent_search_new(_display_name,_data,timestamp) SELECT _display_name, _data, timestamp FROM recent_search");
        database.execSQL("DROP TABLE recent_search");
        database.execSQL("ALTER TABLE recent_search_new RENAME TO recent_search");
        migrateTableToMediaId(database, "recent_search", false, list, false);

        database.execSQL("CREATE TABLE IF NOT EXISTS `favourite_table_new` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0, `date_modified` TEXT)");
        database.execSQL("INSERT INTO favourite_table_new(_display_name,_data,date_modified) SELECT _display_name, _data, date_modified FROM favourite_table");
        database.execSQL("DROP TABLE favourite_table");
        database.execSQL("ALTER TABLE favourite_table_new RENAME TO favourite_table");
        migrateTableToMediaId(database, "favourite_table", false, list, false);

        database.execSQL("CREATE TABLE IF NOT EXISTS `recent_activity_new` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0, `play_count` TEXT, `last_play_time` TEXT)");
        database.execSQL("INSERT INTO recent_activity_new(_display_name,_data,play_count,last_play_time) SELECT _display_name, _data, play_count,last_play_time FROM recent_activity");
        database.execSQL("DROP TABLE recent_activity");
        database.execSQL("ALTER TABLE recent_activity_new RENAME TO recent_activity");
        migrateTableToMediaId(database, "recent_activity", false, list, false);

        database.execSQL("CREATE TABLE IF NOT EXISTS `last_play_state_new` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0, `last_play_position` INTEGER NOT NULL)");
        database.execSQL("INSERT INTO last_play_state_new(_display_name,_data,last_play_position) SELECT _display_name, _data, last_play_position FROM last_play_state");
        database.execSQL("DROP TABLE last_play_state");
        database.execSQL("ALTER TABLE last_play_state_new RENAME TO last_play_state");
        // last_play_state passes ignoreDisplayName true: rows are matched on the file name taken
        // from _data, and that name is also written into _display_name.
        migrateTableToMediaId(database, "last_play_state", true, list, false);
    }

    /**
     * Fills media_id for the rows of one table by case-insensitive name matching against the
     * MediaStore list, then adds the unique media_id index unless dropIndex is true.
     */
    private static void migrateTableToMediaId(SupportSQLiteDatabase database, String table, boolean ignoreDisplayName, List<VideoSong> list, Boolean dropIndex) {
        // Duplicates by _display_name are removed before matching, leaving the highest-id row of
        // each name.
        deleteDuplicateRows(database, table, "_display_name");
        Map<Integer, Long> tempMap = new HashMap<>();
        String qry = "SELECT * FROM " + table;
        Cursor c = database.query(qry);
        Map<Integer, String> displayNameMap = new HashMap<>();
        try {
            if (CursorUtils.isValid(c)) {
                String _data;
                int dataColIdx;
                if (ignoreDisplayName) {
                    dataColIdx = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                } else {
                    // Columns are looked up by name; getColumnIndex returns -1 when a column is
                    // absent, and the whole scan is then skipped.
                    dataColIdx = (c.getColumnIndex("_display_name"));
                }
                int idColIdx = (c.getColumnIndex("id"));
                if (dataColIdx != -1) {
                    for (int i = 0; i < c.getCount(); i++) {
                        c.moveToPosition(i);
                        _data = c.getString(dataColIdx);
                        int id = c.getInt(idColIdx);
                        // Rows with an empty or null name are left out of displayNameMap and keep
                        // media_id 0.
                        if (!TextUtils.isEmpty(_data)) {
                            if (ignoreDisplayName)
                                _data = MediaHelper.getFileName(_data);
                            if (!TextUtils.isEmpty(_data)) {
                                displayNameMap.put(id, _data);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            CursorUtils.close(c);
        }
        // Each stored row takes the first video whose videoName equals its name ignoring case.
        // Example: row 5 named "Clip.mp4" and video 1234 named "clip.mp4" give tempMap 5 → 1234.
        // The cost grows with rows × videos.
        if (!displayNameMap.isEmpty()) {
            for (Map.Entry<?, ?> entry : displayNameMap.entrySet()) {
                String dispName = (String) entry.getValue();
                int id = (int) entry.getKey();
                for (VideoSong song : list) {
                    String name = song.videoName;
                    if (!TextUtils.isEmpty(dispName) && !TextUtils.isEmpty(name) && dispName.equalsIgnoreCase(name)) {
                        tempMap.put(id, song.id);
                        break;
                    }
                }
            }
            for (Map.Entry<?, ?> entry : tempMap.entrySet()) {
                long id = (long) entry.getValue();
                int idx = (int) entry.getKey();
                // media_id and the row id are numbers and are concatenated directly. The display
                // name goes through DatabaseUtils.sqlEscapeString, which quotes it and doubles
                // single quotes, e.g. it's.mp4 becomes 'it''s.mp4'.
                StringBuilder builder = new StringBuilder("UPDATE " + table + " SET media_id = " + id);
                if (ignoreDisplayName)
                    builder.append(", _display_name=").append(DatabaseUtils.sqlEscapeString(displayNameMap.get(idx)));
                builder.append(" WHERE id = ").append(idx);
                try {
                    database.execSQL(builder.toString());
                } catch (Exception e) {
                    Logger.error("Migration error: ", e);
                }
            }
        }

        // Unmatched rows all hold media_id 0, so with two or more of them the first index attempt
        // hits a constraint error. The retry then keeps only the highest-id row among them.
        if (!dropIndex) {
            createMediaIdIndex(database, table);
        }
    }

    private static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            migrate3To4(database);
        }
    };

    /**
     * Rebuilds every table with the same schema, this time copying media_id. It then adds a unique
     * media_id index to each table except playlist_songs, deleting duplicate media_id rows where
     * needed.
     */
    private static void migrate3To4(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `playlist_songs_new` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0, `sort_order` TEXT, `playlist_id` INTEGER)");
        // As in migration 2→3, id is not copied, so rows are renumbered; here media_id is carried
        // over unchanged.
        database.execSQL("INSERT INTO playlist_songs_new(_display_name,_data,media_id,sort_order,playlist_id) SELECT _display_name, _data, media_id, sort_order, playlist_id  FROM playlist_songs");
        database.execSQL("DROP TABLE playlist_songs");
        database.execSQL("ALTER TABLE playlist_songs_new RENAME TO playlist_songs");

        database.execSQL("CREATE TABLE IF NOT EXISTS `recent_search_new` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0, `timestamp` TEXT)");
        database.execSQL("INSERT INTO recent_search_new(_display_name,_data,media_id,timestamp) SELECT _display_name, _data, media_id, timestamp FROM recent_search");
        database.execSQL("DROP TABLE recent_search");
        database.execSQL("ALTER TABLE recent_search_new RENAME TO recent_search");
        createMediaIdIndex(database, "recent_search");

        database.execSQL("CREATE TABLE IF NOT EXISTS `favourite_table_new` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0, `date_modified` TEXT)");
        database.execSQL("INSERT INTO favourite_table_new(_display_name,_data,media_id,date_modified) SELECT _display_name, _data, media_id, date_modified FROM favourite_table");
        database.execSQL("DROP TABLE favourite_table");
        database.execSQL("ALTER TABLE favourite_table_new RENAME TO favourite_table");
        createMediaIdIndex(database, "favourite_table");

        database.execSQL("CREATE TABLE IF NOT EXISTS `recent_activity_new` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0, `play_count` TEXT, `last_play_time` TEXT)");
        database.execSQL("INSERT INTO recent_activity_new(_display_name,_data,media_id,play_count,last_play_time) SELECT _display_name, _data, media_id, play_count,last_play_time FROM recent_activity");
        database.execSQL("DROP TABLE recent_activity");
        database.execSQL("ALTER TABLE recent_activity_new RENAME TO recent_activity");
        createMediaIdIndex(database, "recent_activity");

        database.execSQL("CREATE TABLE IF NOT EXISTS `last_play_state_new` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0, `last_play_position` INTEGER NOT NULL)");
        database.execSQL("INSERT INTO last_play_state_new(_display_name,_data,media_id,last_play_position) SELECT _display_name, _data, media_id, last_play_position FROM last_play_state");
        database.execSQL("DROP TABLE last_play_state");
        database.execSQL("ALTER TABLE last_play_state_new RENAME TO last_play_state");
        createMediaIdIndex(database, "last_play_state");
    }

    /**
     * The DAO accessors are abstract; Room supplies their implementations on the built instance,
     * so callers reach them through getInstance(...).
     */
    public abstract CytaVoDao getCytaVoDao();

    public abstract FavouriteDao getFavouriteDao();

    public abstract PlaylistDao getPlaylistDao();

    public abstract PlaylistSongDao getPlaylistSongDao();

    public abstract RecentActivityDao getRecentActivityDao();

    public abstract RecentSearchDao getRecentSearchDao();
}
