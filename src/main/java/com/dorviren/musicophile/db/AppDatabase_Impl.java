/*
 * Builds the SQLite open helper for schema version 4 of AppDatabase. On a new file it creates six
 * tables and the unique media_id indexes, and on every open it checks each table against the
 * expected column and index definitions, returning the first mismatch as an invalid result.
 * RoomOpenHelper calls the delegate's methods in its own fixed order (create or migrate, validate,
 * open) and the callbacks registered on the builder are forwarded at each step. DAOs are built
 * lazily, once per database instance, and clearAllTables empties every table in one transaction,
 * then compacts the file.
 */
package com.dorviren.musicophile.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.favourite.FavouriteDao;
import app.db.favourite.FavouriteDaoImpl;
import app.db.playlist.PlaylistDao;
import app.db.playlist.PlaylistDaoImpl;
import app.db.recentactivity.RecentActivityDao;
import app.db.recentactivity.RecentActivityDaoImpl;
import app.playlist.db.PlaylistSongDao;
import app.playlist.db.PlaylistSongDaoImpl;
import cytavo.CytaVoDao;
import cytavo.CytaVoDaoImpl;
import recentsearch.RecentSearchDao;
import recentsearch.RecentSearchDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDatabase, kept by hand: the schema is the one migrations 1 to 4 leave.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field is written once under the lock and read without it; volatile makes a fully
     * built instance visible to other threads.
     */
    private volatile CytaVoDao cytaVoDao;

    private volatile FavouriteDao favouriteDao;

    private volatile PlaylistDao playlistDao;

    private volatile PlaylistSongDao playlistSongDao;

    private volatile RecentActivityDao recentActivityDao;

    private volatile RecentSearchDao recentSearchDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 4 is the schema version; the identity hash is passed as both the current and the
        // legacy hash, so a file stamped with it passes the identity check on open.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // INTEGER PRIMARY KEY AUTOINCREMENT makes _id the rowid, and ids of deleted rows
                // are never reused.
                db.execSQL("CREATE TABLE IF NOT EXISTS `playlist` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT)");
                // Unlike the other media tables, playlist_songs gets no media_id index, so one
                // media item can appear in several playlists or more than once.
                db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_songs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0, `sort_order` TEXT, `playlist_id` INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `recent_search` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0, `timestamp` TEXT)");
                // The unique index allows one row per media item; inserting a second row for the
                // same media_id is a conflict, resolved by whatever strategy the DAO's insert
                // declares.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recent_search_media_id` ON `recent_search` (`media_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `favourite_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0, `date_modified` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_favourite_table_media_id` ON `favourite_table` (`media_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `recent_activity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0, `play_count` TEXT, `last_play_time` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recent_activity_media_id` ON `recent_activity` (`media_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `last_play_state` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `media_id` INTEGER NOT NULL DEFAULT 0, `last_play_position` INTEGER NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_last_play_state_media_id` ON `last_play_state` (`media_id`)");
                // The master table holds one row, id 42, with the schema's identity hash, which
                // RoomOpenHelper compares on every open.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c0d2f4b8e1a9c3d5f7b0e2a4c6d8f10')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Used when a destructive migration replaces the schema; every table is dropped
                // before createAllTables runs again.
                db.execSQL("DROP TABLE IF EXISTS `playlist`");
                db.execSQL("DROP TABLE IF EXISTS `playlist_songs`");
                db.execSQL("DROP TABLE IF EXISTS `recent_search`");
                db.execSQL("DROP TABLE IF EXISTS `favourite_table`");
                db.execSQL("DROP TABLE IF EXISTS `recent_activity`");
                db.execSQL("DROP TABLE IF EXISTS `last_play_state`");
                // Builder callbacks learn of the destructive migration after the drops.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = AppDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // Runs once, after createAllTables on a new file, so callbacks can seed the fresh
                // tables.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = AppDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set first, as the invalidation tracker and the open callbacks use
                // this connection.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = AppDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before migrations so that any full-text sync triggers do not fire while
                // tables are rewritten.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each TableInfo.Column gives name, type, not null, primary key position (0 for
                // none) and default; they must agree with the CREATE statements above, or
                // validation fails.
                HashMap<String, TableInfo.Column> playlistColumns = new HashMap<>(2);
                // Position 1 marks _id as the primary key; notNull stays false because the CREATE
                // statement does not write NOT NULL.
                playlistColumns.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                playlistColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // An early return stops at the first table that differs, so a message names one
                // table at a time.
                RoomOpenHelper.ValidationResult result = validate(db, new TableInfo("playlist", playlistColumns,
                        new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
                if (!result.isValid) {
                    return result;
                }
                // mediaColumns returns a new map on each call, so the columns added here do not
                // leak into other tables.
                HashMap<String, TableInfo.Column> playlistSongColumns = mediaColumns();
                playlistSongColumns.put("sort_order", new TableInfo.Column("sort_order", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                playlistSongColumns.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Validated with no index, matching its CREATE statement, so mediaTable is not
                // used here.
                result = validate(db, new TableInfo("playlist_songs", playlistSongColumns,
                        new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
                if (!result.isValid) {
                    return result;
                }
                HashMap<String, TableInfo.Column> recentSearchColumns = mediaColumns();
                recentSearchColumns.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                result = validate(db, mediaTable("recent_search", recentSearchColumns));
                if (!result.isValid) {
                    return result;
                }
                HashMap<String, TableInfo.Column> favouriteColumns = mediaColumns();
                favouriteColumns.put("date_modified", new TableInfo.Column("date_modified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                result = validate(db, mediaTable("favourite_table", favouriteColumns));
                if (!result.isValid) {
                    return result;
                }
                HashMap<String, TableInfo.Column> recentActivityColumns = mediaColumns();
                recentActivityColumns.put("play_count", new TableInfo.Column("play_count", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                recentActivityColumns.put("last_play_time", new TableInfo.Column("last_play_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                result = validate(db, mediaTable("recent_activity", recentActivityColumns));
                if (!result.isValid) {
                    return result;
                }
                HashMap<String, TableInfo.Column> lastPlayStateColumns = mediaColumns();
                // notNull true with no default, matching INTEGER NOT NULL without DEFAULT in the
                // CREATE statement.
                lastPlayStateColumns.put("last_play_position", new TableInfo.Column("last_play_position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The last table's result is returned as is, valid or not.
                return validate(db, mediaTable("last_play_state", lastPlayStateColumns));
            }
        }, "6c0d2f4b8e1a9c3d5f7b0e2a4c6d8f10", "6c0d2f4b8e1a9c3d5f7b0e2a4c6d8f10");
        // The file name comes from the builder configuration; the open helper above receives the
        // open and upgrade events.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    /**
     * The columns every media table shares: id, _display_name, _data and media_id.
     */
    private static HashMap<String, TableInfo.Column> mediaColumns() {
        // The capacity leaves room for the one or two columns each caller adds.
        HashMap<String, TableInfo.Column> columns = new HashMap<>(6);
        columns.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("_display_name", new TableInfo.Column("_display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull with default "0" mirrors NOT NULL DEFAULT 0; TableInfo compares defaults too, so
        // the two must stay in step.
        columns.put("media_id", new TableInfo.Column("media_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        return columns;
    }

    /**
     * A media table with its unique media_id index, as createMediaIdIndex names it.
     */
    private static TableInfo mediaTable(String table, HashMap<String, TableInfo.Column> columns) {
        HashSet<TableInfo.Index> indices = new HashSet<>(1);
        // Example: "recent_search" gives "index_recent_search_media_id", unique on media_id
        // ascending, the name the CREATE INDEX statement uses.
        indices.add(new TableInfo.Index("index_" + table + "_media_id", true, Arrays.asList("media_id"), Arrays.asList("ASC")));
        return new TableInfo(table, columns, new HashSet<TableInfo.ForeignKey>(0), indices);
    }

    private static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase db, TableInfo expected) {
        // Reads the columns, foreign keys and indexes the file actually has for that table name.
        TableInfo existing = TableInfo.read(db, expected.name);
        if (!expected.equals(existing)) {
            // The message shows the expected and the found definitions, so a mismatch can be told
            // apart column by column.
            return new RoomOpenHelper.ValidationResult(false, expected.name + ".\n Expected:\n" + expected + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views are mapped; observers are notified for changes to these six
        // tables by name.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
                "playlist", "playlist_songs", "recent_search", "favourite_table", "recent_activity", "last_play_state");
    }

    @Override
    public void clearAllTables() {
        // Deleting every row blocks, so a call from the main thread throws.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The six deletes commit together or not at all.
            db.execSQL("DELETE FROM `playlist`");
            db.execSQL("DELETE FROM `playlist_songs`");
            db.execSQL("DELETE FROM `recent_search`");
            db.execSQL("DELETE FROM `favourite_table`");
            db.execSQL("DELETE FROM `recent_activity`");
            db.execSQL("DELETE FROM `last_play_state`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full checkpoint writes the WAL back into the main file before compaction.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer one is still
            // open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO to the type converter classes it needs, so the database can check that
        // they were supplied.
        HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(CytaVoDao.class, CytaVoDaoImpl.getRequiredConverters());
        converters.put(FavouriteDao.class, FavouriteDaoImpl.getRequiredConverters());
        converters.put(PlaylistDao.class, PlaylistDaoImpl.getRequiredConverters());
        converters.put(PlaylistSongDao.class, PlaylistSongDaoImpl.getRequiredConverters());
        converters.put(RecentActivityDao.class, RecentActivityDaoImpl.getEmptyClasses());
        converters.put(RecentSearchDao.class, RecentSearchDaoImpl.getRequiredConverters());
        return converters;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs or auto-migrations exist; upgrades rely on migrations given to
        // the builder.
        return new HashSet<>();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    @Override
    public CytaVoDao getCytaVoDao() {
        if (cytaVoDao != null) {
            return cytaVoDao;
        }
        // The unlocked check above skips the lock once the DAO exists; the second check under the
        // lock keeps two threads from each building one.
        synchronized (this) {
            if (cytaVoDao == null) {
                cytaVoDao = new CytaVoDaoImpl(this);
            }
            return cytaVoDao;
        }
    }

    @Override
    public FavouriteDao getFavouriteDao() {
        if (favouriteDao != null) {
            return favouriteDao;
        }
        // Same double-checked creation as getCytaVoDao, guarded by the same monitor.
        synchronized (this) {
            if (favouriteDao == null) {
                favouriteDao = new FavouriteDaoImpl(this);
            }
            return favouriteDao;
        }
    }

    @Override
    public PlaylistDao getPlaylistDao() {
        if (playlistDao != null) {
            return playlistDao;
        }
        // Same double-checked creation as the other getters.
        synchronized (this) {
            if (playlistDao == null) {
                playlistDao = new PlaylistDaoImpl(this);
            }
            return playlistDao;
        }
    }

    @Override
    public PlaylistSongDao getPlaylistSongDao() {
        if (playlistSongDao != null) {
            return playlistSongDao;
        }
        // Same double-checked creation as the other getters.
        synchronized (this) {
            if (playlistSongDao == null) {
                playlistSongDao = new PlaylistSongDaoImpl(this);
            }
            return playlistSongDao;
        }
    }

    @Override
    public RecentActivityDao getRecentActivityDao() {
        if (recentActivityDao != null) {
            return recentActivityDao;
        }
        // Same double-checked creation as the other getters.
        synchronized (this) {
            if (recentActivityDao == null) {
                recentActivityDao = new RecentActivityDaoImpl(this);
            }
            return recentActivityDao;
        }
    }

    @Override
    public RecentSearchDao getRecentSearchDao() {
        if (recentSearchDao != null) {
            return recentSearchDao;
        }
        // Same double-checked creation as the other getters.
        synchronized (this) {
            if (recentSearchDao == null) {
                recentSearchDao = new RecentSearchDaoImpl(this);
            }
            return recentSearchDao;
        }
    }
}
