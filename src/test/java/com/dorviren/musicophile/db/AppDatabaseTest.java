/*
 * Checks the app's main Room database. A version 1 file written with plain SQLite is opened
 * through AppDatabase so its migration runs, and the migrated playlists, favourites and recent
 * activity are read back. Videos named in the old rows are matched against a media store filled
 * with two sample videos, so the expected media ids come from a query on that store. LiveData
 * results are taken with valueOf, and suspend DAO calls run through io.
 */
package com.dorviren.musicophile.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.Waits.waitUntil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.favourite.FavouriteEntity;
import app.db.playlist.PlaylistSummary;
import app.db.recentactivity.RecentActivity;
import app.media2.MediaRecord;
import app.playlist.db.PlaylistVideo;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import stubs.media.MediaSamples;
import stubs.media.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Running it both before and after keeps a test from starting on, or leaving behind, an open
     * instance tied to another test's files.
     */
    @Before
    @After
    public void freshSharedInstance() throws Exception {
        closeShared();
    }

    /**
     * Closes and drops the shared instance, which outlives a test in Robolectric's sandbox and may
     * be rebuilt on an earlier test's files by that test's background work.
     */
    public static void closeShared() throws Exception {
        Field field = AppDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        AppDatabase db = (AppDatabase) field.get(null);
        // Closed before the field is cleared so the open connection is released rather than just
        // forgotten; a null field is skipped.
        if (db != null) db.close();
        field.set(null, null);
    }

    /** Runs a DAO or repository call off the main thread, as the view models do. */
    @SuppressWarnings("unchecked")
    private static <T> T io(Function2<CoroutineScope, Continuation<? super T>, Object> call) throws InterruptedException {
        return (T) BuildersKt.runBlocking(Dispatchers.getIO(), call);
    }

    /** The first value a LiveData gives an observer. */
    @SuppressWarnings("unchecked")
    private static <T> T valueOf(LiveData<T> liveData) {
        // One-element arrays let the lambda store results that the enclosing method reads after
        // waiting.
        final Object[] value = {null};
        final boolean[] delivered = {false};
        Observer<T> observer = v -> {
            value[0] = v;
            delivered[0] = true;
        };
        liveData.observeForever(observer);
        // Waiting is needed because the value may arrive later, for example when Room computes a
        // query on a background thread. delivered tells a null value apart from no value yet.
        waitUntil(() -> delivered[0]);
        // Removing the observer after the first value stops later updates from reaching it.
        liveData.removeObserver(observer);
        return (T) value[0];
    }

    /** A media store holding Movies/beach.mp4 and Movies/party.mp4; returns their ids by name. */
    private Map<String, Long> mediaStoreWithTwoVideos() throws Exception {
        File folder = new File(app.getFilesDir(), "media");
        // The samples are 60 000 and 30 000 ms long, both 640 by 360.
        MediaSamples.video(new File(folder, "Movies/beach.mp4"), 60_000, 640, 360);
        MediaSamples.video(new File(folder, "Movies/party.mp4"), 30_000, 640, 360);
        MediaStoreStandIn.registerAndFill(app, folder);
        // The grant comes before the query so the content resolver lets it read video rows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Map<String, Long> ids = new HashMap<>();
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_display_name"}, null, null, null)) {
            while (cursor.moveToNext()) ids.put(cursor.getString(1), cursor.getLong(0));
        }
        return ids;
    }

    private static List<String> titles(List<? extends MediaRecord> records) {
        List<String> titles = new ArrayList<>();
        for (MediaRecord record : records) titles.add(record.title + ":" + record.mediaId);
        return titles;
    }

    @Test
    public void migrationFromVersion1KeepsTheNewestRowOfEachName() throws Exception {
        Map<String, Long> ids = mediaStoreWithTwoVideos();
        // The file name must be the one AppDatabase opens, or the migration would never see these
        // tables.
        File file = app.getDatabasePath("musicophile_database");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `playlist` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT)");
        old.execSQL("CREATE TABLE `playlist_songs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `sort_order` TEXT, `playlist_id` INTEGER)");
        old.execSQL("CREATE TABLE `recent_search` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `timestamp` TEXT)");
        old.execSQL("CREATE TABLE `favourite_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `date_modified` TEXT)");
        old.execSQL("CREATE TABLE `recent_activity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `_display_name` TEXT, `_data` TEXT, `play_count` TEXT, `last_play_time` TEXT)");
        old.execSQL("INSERT INTO playlist (name) VALUES ('Road trip'), ('Family')");
        // beach.mp4 sits in both playlists, as rows 1 and 2; party.mp4 is only in playlist 2.
        old.execSQL("INSERT INTO playlist_songs (_display_name, _data, playlist_id) VALUES ('beach.mp4', '/m/beach.mp4', 1), ('beach.mp4', '/m/beach.mp4', 2), ('party.mp4', '/m/party.mp4', 2)");
        old.execSQL("INSERT INTO favourite_table (_display_name, _data, date_modified) VALUES ('beach.mp4', '/m/beach.mp4', '5'), ('party.mp4', '/m/party.mp4', '6')");
        old.execSQL("INSERT INTO recent_activity (_display_name, _data, play_count, last_play_time) VALUES ('party.mp4', '/m/party.mp4', '3', '7')");
        old.execSQL("INSERT INTO recent_search (_display_name, _data, timestamp) VALUES ('beach.mp4', '/m/beach.mp4', '9')");
        // Version 1 makes opening through AppDatabase run its migrations from 1 onward.
        old.setVersion(1);
        old.close();

        AppDatabase db = AppDatabase.getInstance(app);
        List<PlaylistSummary> summaries = valueOf(db.getPlaylistDao().getPlaylistSummaries());
        assertEquals(2, summaries.size());
        // Keeping the newest row per name means beach.mp4's row 2 survives and row 1 goes, so Road
        // trip ends with 0 videos and Family with 2.
        assertEquals("Road trip 0", summaries.get(0).name + " " + summaries.get(0).count);
        assertEquals("Family 2", summaries.get(1).name + " " + summaries.get(1).count);
        List<? extends PlaylistVideo> first = this.<List<? extends PlaylistVideo>>io((s, c) -> db.getPlaylistSongDao().getSongsForPlaylists(Collections.singletonList("1"), c));
        List<? extends PlaylistVideo> second = this.<List<? extends PlaylistVideo>>io((s, c) -> db.getPlaylistSongDao().getSongsForPlaylists(Collections.singletonList("2"), c));
        assertTrue(first.isEmpty());
        assertEquals(Arrays.asList("beach.mp4", "party.mp4"), displayNames(second));
        List<FavouriteEntity> favourites = io((s, c) -> db.getFavouriteDao().getAll(c));
        // Favourites take the media ids the media store gave each display name, such as
        // beach.mp4's id from the query above.
        assertEquals(Arrays.asList("beach.mp4:" + ids.get("beach.mp4"), "party.mp4:" + ids.get("party.mp4")), titles(favourites));
        assertEquals(ids.get("beach.mp4").longValue(), second.get(0).mediaId);
        List<RecentActivity> recent = io((s, c) -> db.getRecentActivityDao().getAll());
        // The play count of 3 comes through the migration from the old text column.
        assertEquals("party.mp4 3", recent.get(0).title + " " + recent.get(0).playCount);
        // A table with no version 1 counterpart is expected to be empty.
        assertTrue(valueOf(db.getCytaVoDao().getAll()).isEmpty());
    }

    private static List<String> displayNames(List<? extends PlaylistVideo> videos) {
        List<String> names = new ArrayList<>();
        for (PlaylistVideo video : videos) names.add(video.title);
        // Sorted so the comparison does not depend on the order in which the DAO returns rows.
        Collections.sort(names);
        return names;
    }
}
