/*
 * Plays the sample Movies list through PlayerService and PlayerActivity and checks controls,
 * gestures, saved positions, orientation, the media notification and the popup window. A list play
 * binds and starts the service with a list intent whose KEY_PLAY_MODE picks the output. Mode 0
 * starts the player screen, 1 plays with only the notification, and 2 opens the popup window.
 * setUp writes and registers the sample media for each test, so every test plays the same list
 * from alpha_trip.mp4 followed by beta_song.mkv. The screen's controller is kept in a field so
 * tests can recreate it or send it to the background. Tests that background the player read the
 * service intent it starts from the app's queue and hand it to the same service.
 */
package com.dorviren.musicophile.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitUntil;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.player.service.PlayerService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import app.player2.PlaybackControls;
import stubs.media.MediaSamples;
import stubs.media.MediaStoreProvider;
import stubs.media.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private File movies;
    /**
     * Set by playList; tests that recreate the screen or send it to the background use it.
     */
    private org.robolectric.android.controller.ActivityController<PlayerActivity> screen;

    @Before
    public void setUp() throws Exception {
        com.dorviren.musicophile.db.AppDatabaseTest.closeShared();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        File root = MediaSamples.create(folder.newFolder("media"));
        movies = new File(root, "Movies");
        MediaStoreStandIn.registerAndFill(app, root);
    }

    private Intent listIntent(int playMode) {
        // Targets the service by class name; the extras pick the Movies folder by its bucket id,
        // the first video and the play mode.
        Intent intent = new Intent().setClassName(app, "com.dorviren.musicophile.player.service.PlayerService");
        intent.putExtra("KEY_BUCKET_ID", String.valueOf(MediaStoreProvider.bucketId(movies)));
        intent.putExtra("KEY_VIDEO_INDEX", 0);
        intent.putExtra("KEY_PLAY_MODE", playMode);
        return intent;
    }

    private static PlaybackControls exo(PlayerService service) {
        return service.getPlayer();
    }

    /** Plays the Movies list from its first video in the player screen, as a tap in the list does. */
    private PlayerActivity playList(PlayerService service) throws Exception {
        Intent start = listIntent(0);
        // Binding comes before the start command and its binder is registered, so the player
        // screen the service starts binds back to this same instance.
        IBinder binder = service.onBind(start);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), binder);
        // Start id 1; for mode 0 the service starts PlayerActivity, which is read next from the
        // app's started-activity queue.
        service.onStartCommand(start, 0, 1);

        Intent activityIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), activityIntent.getComponent().getClassName());
        PlayerActivity activity = (screen = Robolectric.buildActivity(PlayerActivity.class, activityIntent).setup()).get();
        // The title shows only once the first video has loaded.
        waitUntil(() -> "alpha_trip.mp4".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
        return activity;
    }

    private static void touch(View view, int action, float x) {
        // Down time and event time are both 0 and y is the view's middle, so calls differ only in
        // action and x.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void playsTheListFromAVideoList() throws Exception {
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class, listIntent(0)).create();
        PlayerService service = controller.get();
        PlayerActivity activity = playList(service);
        assertTrue(exo(service).isPlaying());
        java.util.ArrayList<View> title = new java.util.ArrayList<>();
        activity.findViewById(R.id.toolbar).findViewsWithText(title, "alpha_trip.mp4", View.FIND_VIEWS_WITH_TEXT);
        // Luminance above 0.5 means the toolbar title is drawn in a light colour.
        assertTrue(android.graphics.Color.luminance(((android.widget.TextView) title.get(0)).getCurrentTextColor()) > 0.5f);

        activity.findViewById(R.id.next).performClick();
        waitUntil(() -> "beta_song.mkv".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
        // Next moves exactly one place in the list, to index 1.
        assertEquals(1, exo(service).getCurrentIndex());

        activity.findViewById(R.id.previous).performClick();
        waitUntil(() -> "alpha_trip.mp4".equals(String.valueOf(activity.getSupportActionBar().getTitle())));

        service.seekToPosition(40_000L);
        long position = exo(service).getCurrentPosition();
        // The one-second window allows for playback moving on before the position is read.
        assertTrue(String.valueOf(position), position >= 40_000L && position < 41_000L);

        View bar = activity.findViewById(R.id.progress);
        touch(bar, android.view.MotionEvent.ACTION_DOWN, 0);
        touch(bar, android.view.MotionEvent.ACTION_MOVE, bar.getWidth() / 4f);
        // The drag starts at the bar's left edge, passes a quarter of its width and is released at
        // the middle, starting from about 40 s; the result must land between 44 and 46 s.
        touch(bar, android.view.MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        position = exo(service).getCurrentPosition();
        assertTrue(String.valueOf(position), position >= 44_000L && position < 46_000L);

        activity.findViewById(R.id.pause).performClick();
        assertFalse(exo(service).isPlaying());
        // Pausing shows the play button in place of pause.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        // The ⋮ menu's items read on its popup.
        ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).showOverflowMenu();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager());
        // The overflow popup is the last view added to the window manager.
        android.view.ViewGroup popup = (android.view.ViewGroup) windows.getViews().get(windows.getViews().size() - 1);
        title.clear();
        popup.findViewsWithText(title, app.getString(R.string.menu_play_as_audio), View.FIND_VIEWS_WITH_TEXT);
        int background = ((android.graphics.drawable.GradientDrawable) popup.getChildAt(0).getBackground()).getColor().getDefaultColor();
        // The menu text must contrast with the popup's background at a ratio above 4.5.
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(((android.widget.TextView) title.get(0)).getCurrentTextColor(), background) > 4.5);
    }

    /** Whether the button, drawn, shows its tint and the dark of its cut-out word across its middle. */
    private static boolean wordReadsUnderTint(View button, int tint) {
        // The button is drawn into a bitmap of its own size; the NATIVE graphics mode on the
        // calling tests is what makes draw produce real pixels.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(button.getWidth(), button.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        button.draw(new android.graphics.Canvas(shot));
        boolean tinted = false, word = false;
        // Only the middle row between a quarter and three quarters of the width is sampled: on a
        // 100 by 100 px button, x runs from 25 to 74 at y 50.
        for (int x = shot.getWidth() / 4; x < shot.getWidth() * 3 / 4; x++) {
            int color = shot.getPixel(x, shot.getHeight() / 2);
            // The tint must match one pixel exactly, while the word needs only one pixel with a
            // luminance under 0.05.
            tinted |= color == tint;
            word |= android.graphics.Color.luminance(color) < 0.05f;
        }
        return tinted && word;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theLockedScreenUnlocksByTouch() throws Exception {
        // Coach marks are turned off so no coach mark overlay lies over the screen the test
        // touches.
        prefs.AppPreferences.setBoolean("PLAYER_COACHMARK", true);
        PlayerActivity activity = playList(Robolectric.buildService(PlayerService.class, listIntent(0)).create().get());
        View lock = activity.findViewById(R.id.control_lock);
        // While unlocked, the lock button's tint is white.
        assertTrue(wordReadsUnderTint(lock, android.graphics.Color.WHITE));
        lock.performClick();
        // While locked, it takes the red accent.
        assertTrue(wordReadsUnderTint(lock, app.getColor(R.color.red_accent)));
        // Five idle seconds let the controls hide, and the lock button hides with them.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertFalse(lock.isShown());
        View screen = ((android.view.ViewGroup) activity.findViewById(R.id.player_view).getParent());
        // A tap on the player view's parent brings the lock button back without unlocking.
        touch(screen, android.view.MotionEvent.ACTION_DOWN, 100);
        touch(screen, android.view.MotionEvent.ACTION_UP, 100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(lock.isShown());
        lock.performClick();
        // Unlocking shows the playback controls again.
        assertTrue(activity.findViewById(R.id.pause).isShown());
        assertTrue(wordReadsUnderTint(lock, android.graphics.Color.WHITE));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theLockedScreenOfSkin1UnlocksByTouch() throws Exception {
        prefs.AppPreferences.put("PLAYER_SKIN", 1);
        // Runs the same steps with the bottom-bar skin chosen first.
        theLockedScreenUnlocksByTouch();
    }

    @Test
    public void aSecondTapOnMuteUnmutes() throws Exception {
        View mute = playList(Robolectric.buildService(PlayerService.class, listIntent(0)).create().get()).findViewById(R.id.vol_off);
        android.media.AudioManager audio = app.getSystemService(android.media.AudioManager.class);
        mute.performClick();
        // Mute acts on the music stream, and the second tap must clear it.
        assertTrue(audio.isStreamMute(android.media.AudioManager.STREAM_MUSIC));
        mute.performClick();
        assertFalse(audio.isStreamMute(android.media.AudioManager.STREAM_MUSIC));
    }

    /** On a 411 dp wide screen the volume bar's maximum (308) is no multiple of the 15 volume steps. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void eachVolumeUpKeyRaisesTheVolumeOneStep() throws Exception {
        PlayerActivity activity = playList(Robolectric.buildService(PlayerService.class, listIntent(0)).create().get());
        android.media.AudioManager audio = app.getSystemService(android.media.AudioManager.class);
        int start = audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        for (int press = 1; press <= 3; press++) {
            activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP));
            activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_VOLUME_UP));
            // With a bar maximum of 308 over 15 steps, one step is about 20.53 bar units. Checking
            // after every press means each press adds exactly one step: from a start of 5, the
            // volume must read 6, 7 and 8.
            assertEquals(start + press, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        }
    }

    /** A swipe on the left half, with the controls hidden, shows the brightness indicator. */
    @Test
    public void aSwipeShowsItsIndicatorWhileTheControlsAreHidden() throws Exception {
        prefs.AppPreferences.setBoolean("PLAYER_COACHMARK", true);
        PlayerActivity activity = playList(Robolectric.buildService(PlayerService.class, listIntent(0)).create().get());
        // After five idle seconds the controls are hidden, which the check on pause confirms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertFalse(activity.findViewById(R.id.pause).isShown());
        View screen = ((android.view.ViewGroup) activity.findViewById(R.id.player_view).getParent());
        for (int i = 0; i < 3; i++) {
            // Sends a down and then two moves at a quarter of the width, 50 ms apart and 40 px
            // higher each time. No up is sent, so the indicator is checked while the swipe is
            // still under way.
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 50L, i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : android.view.MotionEvent.ACTION_MOVE, screen.getWidth() / 4f, screen.getHeight() / 2f - i * 40, 0));
        }
        assertTrue(activity.findViewById(R.id.brightnessRelativeLayout).isShown());
    }

    private static void doubleTap(View view, float x) {
        // Taps are stamped with the current uptime, the second 150 ms after the first, each
        // lasting 50 ms from down to up.
        long t = android.os.SystemClock.uptimeMillis();
        for (long tap : new long[]{t, t + 150}) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(tap, tap, android.view.MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(tap, tap + 50, android.view.MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
        }
    }

    /** A double tap on the left rewinds 10 s; under 10 s in, it goes to the start, and later rewinds are 10 s again. */
    @Test
    public void aDoubleTapRewindNearTheStartGoesToTheStartAndLaterRewindsGoBackTenSeconds() throws Exception {
        PlayerService service = Robolectric.buildService(PlayerService.class, listIntent(0)).create().get();
        PlayerActivity activity = playList(service);
        View screen = ((android.view.ViewGroup) activity.findViewById(R.id.player_view).getParent());
        service.seekToPosition(5_000L);
        // A sixth of the width lies on the left side, where a double tap rewinds.
        doubleTap(screen, screen.getWidth() / 6f);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        long position = exo(service).getCurrentPosition();
        // From 5 s, a 10 s rewind would fall below zero, so it stops at the start; the bound of
        // under 2 s allows for the second of play that follows.
        assertTrue(String.valueOf(position), position < 2_000L);

        service.seekToPosition(40_000L);
        doubleTap(screen, screen.getWidth() / 6f);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        position = exo(service).getCurrentPosition();
        // From 40 s the rewind lands at 30 s; the bound up to 32 s allows for play during the idle
        // second.
        assertTrue(String.valueOf(position), position >= 30_000L && position < 32_000L);
    }

    @Test
    public void theRotationLockIsKeptWhenThePlayerScreenIsCreatedAgain() throws Exception {
        // The rotate button locks the orientation before the screen is recreated.
        playList(Robolectric.buildService(PlayerService.class, listIntent(0)).create().get()).findViewById(R.id.rotate_screen).performClick();
        PlayerActivity again = screen.recreate().get();
        waitUntil(() -> "alpha_trip.mp4".equals(String.valueOf(again.getSupportActionBar().getTitle())));
        // The recreated screen keeps sensor portrait and shows the lock icon, so the lock outlived
        // the old instance.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, again.getRequestedOrientation());
        assertEquals(R.drawable.screen_rotation_lock, shadowOf(((android.widget.ImageButton) again.findViewById(R.id.rotate_screen)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theDefaultOrientationSettingAppliesToThePlayer() throws Exception {
        // The setting is written before the screen opens, so the player reads it on start.
        new app.settings.ConnectionChecker().setDefaultOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        PlayerActivity activity = playList(Robolectric.buildService(PlayerService.class, listIntent(0)).create().get());
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void aVideoResumesFromItsSavedPosition() throws Exception {
        // Mode 1 plays without a screen, so the service is started directly with start id 1.
        PlayerService first = Robolectric.buildService(PlayerService.class, listIntent(1)).create().startCommand(0, 1).get();
        waitUntil(() -> exo(first).isPlaying());
        first.seekToPosition(20_000L);
        // Pausing saves the position to last_play_state.
        first.pausePlayback();
        waitUntil(() -> lowestSavedPosition() >= 20_000L);
        // A second save replaces the video's position.
        first.seekToPosition(40_000L);
        first.pausePlayback();
        // MIN reaching 40 s shows that the second save replaced the 20 s row instead of adding a
        // row beside it.
        waitUntil(() -> lowestSavedPosition() >= 40_000L);

        // A new service instance, with start id 2, picks up the saved position when it starts.
        PlayerService again = Robolectric.buildService(PlayerService.class, listIntent(1)).create().startCommand(0, 2).get();
        waitUntil(() -> exo(again).isPlaying() && exo(again).getCurrentPosition() >= 40_000L);
    }

    private long lowestSavedPosition() {
        try (android.database.Cursor rows = com.dorviren.musicophile.db.AppDatabase.getInstance(app)
                .getOpenHelper().getReadableDatabase().query("SELECT MIN(last_play_position) FROM last_play_state")) {
            // Because MIN covers every row, each saved position must pass the threshold before a
            // wait ends; when no row comes back the result is 0.
            return rows.moveToFirst() ? rows.getLong(0) : 0;
        }
    }

    /** After an update the positions load through the migrations and arrive after the video has started. */
    @Test
    public void aPositionSavedBeforeAnUpdateResumesTheVideoOnceItArrives() throws Exception {
        // The database file is built by hand with the tables and version 2 of the older schema, so
        // opening it through the app runs the migrations.
        File file = app.getDatabasePath("musicophile_database");
        file.getParentFile().mkdirs();
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String table : new String[]{"playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)",
                "playlist_songs (id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, _data TEXT, sort_order TEXT, playlist_id INTEGER)",
                "recent_search (id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, _data TEXT, timestamp TEXT)",
                "favourite_table (id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, _data TEXT, date_modified TEXT)",
                "recent_activity (id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, _data TEXT, play_count TEXT, last_play_time TEXT)",
                "last_play_state (id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, _data TEXT, last_play_position INTEGER NOT NULL)"}) {
            old.execSQL("CREATE TABLE " + table);
        }
        // Saves position 40000 ms for alpha_trip.mp4, keyed by its display name and its path in
        // the Movies folder.
        old.execSQL("INSERT INTO last_play_state (_display_name, _data, last_play_position) VALUES (?, ?, 40000)",
                new Object[]{"alpha_trip.mp4", new File(movies, "alpha_trip.mp4").getPath()});
        old.setVersion(2);
        old.close();

        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class, listIntent(1)).create().startCommand(0, 1);
        // Playback may begin before the migrated position is read; the wait ends only once the
        // player has moved to at least 40 s.
        waitUntil(() -> exo(controller.get()).isPlaying() && exo(controller.get()).getCurrentPosition() >= 40_000L);
        controller.destroy();
    }

    private static String title(Notification n) {
        // An absent title becomes the string "null", which no expected title matches.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private Notification playerNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The player's notification is posted under id 1.
        return shadowOf(nm).getNotification(1);
    }

    private static Notification.Action action(Notification n, String title) {
        for (Notification.Action a : n.actions) {
            if (title.contentEquals(a.title)) return a;
        }
        // A missing action fails the test with its title rather than with a null pointer.
        throw new AssertionError("no action " + title);
    }

    @Test
    public void backgroundPlayPostsTheNotificationAndItsActionsWork() throws Exception {
        PlayerService service = Robolectric.buildService(PlayerService.class, listIntent(1)).create().startCommand(0, 1).get();
        // The wait needs both the notification and the first video's title on it.
        waitUntil(() -> playerNotification() != null && "alpha_trip.mp4".equals(title(playerNotification())));
        assertTrue(exo(service).isPlaying());
        // The service must have moved to the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel of importance NONE would hide the notification, so a higher importance is
        // required.
        assertTrue(nm.getNotificationChannel(playerNotification().getChannelId()).getImportance() > NotificationManager.IMPORTANCE_NONE);

        // Action titles are matched literally, so the labels Next, Pause and Play are expected as
        // written.
        action(playerNotification(), "Next").actionIntent.send();
        waitUntil(() -> exo(service).getCurrentIndex() == 1);
        // After the move, the notification is updated with the second video's title.
        waitUntil(() -> "beta_song.mkv".equals(title(playerNotification())));

        action(playerNotification(), "Pause").actionIntent.send();
        waitUntil(() -> !exo(service).isPlaying());
    }

    /**
     * Gone to the background from the player, a Pause tapped on the notification just after its
     * Play, while the notification's update is still pending, leaves it dismissable.
     */
    @Test
    public void aPauseRightAfterPlayInBackgroundLeavesTheNotificationDismissable() throws Exception {
        prefs.AppPreferences.putInt("BACKGROUND_PLAY_MODE", 1);
        PlayerService service = Robolectric.buildService(PlayerService.class, listIntent(0)).create().get();
        playList(service);
        // Leaving the screen with mode 1 set starts the service again for audio play.
        screen.userLeaving().pause().stop();
        Intent audio = null;
        // The loop drains the started-service queue and keeps the last intent, which is the one
        // the screen sent on leaving.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) audio = started;
        // Start id 2 follows the list's first start.
        service.onStartCommand(audio, 0, 2);
        waitUntil(() -> playerNotification() != null);

        action(playerNotification(), "Pause").actionIntent.send();
        // A paused notification loses FLAG_ONGOING_EVENT, so it can be swiped away.
        waitUntil(() -> (playerNotification().flags & Notification.FLAG_ONGOING_EVENT) == 0);
        action(playerNotification(), "Play").actionIntent.send();
        waitUntil(() -> exo(service).isPlaying());
        action(playerNotification(), "Pause").actionIntent.send();
        waitUntil(() -> !exo(service).isPlaying());
        // The Play action appearing shows that the notification's update has been applied, so the
        // flag read after it is final.
        waitUntil(() -> java.util.Arrays.stream(playerNotification().actions).anyMatch(a -> "Play".contentEquals(a.title)));
        assertEquals(0, playerNotification().flags & Notification.FLAG_ONGOING_EVENT);
    }

    /** Switched to popup play from the player, the notification's actions act once each. */
    @Test
    public void afterASwitchToPopupTheNotificationsNextMovesOneVideo() throws Exception {
        // Overlay permission is granted so the popup can open.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class, listIntent(0)).create();
        PlayerService service = controller.get();
        // Built like playList, but the screen controller is not kept because this test does not
        // use it later.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.onBind(listIntent(0)));
        service.onStartCommand(listIntent(0), 0, 1);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitUntil(() -> "alpha_trip.mp4".equals(String.valueOf(activity.getSupportActionBar().getTitle())));

        shadowOf(activity).clickMenuItem(R.id.menu_action_as_pip);
        Intent popup = null;
        // The last service started is the one the menu sent for popup play; earlier entries are
        // drained.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) popup = next;
        service.onStartCommand(popup, 0, 2);
        waitUntil(() -> playerNotification() != null && "alpha_trip.mp4".equals(title(playerNotification())));
        action(playerNotification(), "Next").actionIntent.send();
        waitUntil(() -> "beta_song.mkv".equals(title(playerNotification())));
        // One Next must move one video, not two.
        assertEquals(1, exo(service).getCurrentIndex());
        controller.destroy();
    }

    /** Settings > Background play: the app going to the background from the player goes on as audio (1) or in the popup (2). */
    @Test
    public void theBackgroundPlaySettingAppliesWhenTheAppGoesToTheBackground() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // Each pass starts a new service and screen and overwrites the screen field.
        for (int mode = 1; mode <= 2; mode++) {
            prefs.AppPreferences.putInt("BACKGROUND_PLAY_MODE", mode);
            playList(Robolectric.buildService(PlayerService.class, listIntent(0)).create().get());
            screen.userLeaving().pause().stop();
            Intent next = null;
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) next = started;
            // getIntExtra defaults to 0, so a missing mode also fails the check.
            assertEquals(mode, next.getIntExtra("KEY_PLAY_MODE", 0));
        }
    }

    /** With Background play on audio, the popup button with no overlay permission asks once and the player stays for its result. */
    @Test
    public void theBackgroundPlaySettingLeavesThePlayersOwnScreensAlone() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(false);
        prefs.AppPreferences.putInt("BACKGROUND_PLAY_MODE", 1);
        PlayerActivity activity = playList(Robolectric.buildService(PlayerService.class, listIntent(0)).create().get());
        // Empties the started-service queue so the null check below sees only what follows the
        // tap.
        while (shadowOf(app).getNextStartedService() != null) { }
        activity.findViewById(R.id.play_in_pip).performClick();
        screen.pause().stop();
        // Without the overlay permission, the popup button opens the system's overlay permission
        // screen.
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
        // No second screen and no background service start follow, and the player stays open for
        // the result.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void popupModeOpensTheWindowAndItsCloseStopsIt() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // Mode 2 with overlay permission opens the popup window directly from the service.
        PlayerService service = Robolectric.buildService(PlayerService.class, listIntent(2)).create().startCommand(0, 1).get();
        waitUntil(() -> exo(service).isPlaying());
        android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(wm);
        // The popup is the only window added.
        assertEquals(1, windows.getViews().size());
        windows.getViews().get(0).findViewById(R.id.pip_close).performClick();
        assertTrue(windows.getViews().isEmpty());
        // Close removes the window and has the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private PlayerActivity openFromAnotherApp(android.net.Uri uri) throws Exception {
        // The service is only bound, never started, as when another app opens a file.
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), binder);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*").setClass(app, PlayerActivity.class);
        return Robolectric.buildActivity(PlayerActivity.class, view).setup().get();
    }

    @Test
    public void aViewIntentPlaysThatFile() throws Exception {
        // The action bar shows the file's name.
        PlayerActivity activity = openFromAnotherApp(android.net.Uri.fromFile(new File(movies, "beta_song.mkv")));
        waitUntil(() -> activity.getSupportActionBar() != null && "beta_song.mkv".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
    }

    @Test
    public void aMissingFileShowsTheErrorText() throws Exception {
        openFromAnotherApp(android.net.Uri.fromFile(new File(movies, "gone.mp4")));
        // A file that does not exist ends in the unknown-error toast.
        waitUntil(() -> app.getString(R.string.error_message_unknown).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
