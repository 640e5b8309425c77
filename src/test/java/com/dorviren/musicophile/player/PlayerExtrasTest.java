package com.dorviren.musicophile.player;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitUntil;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorviren.musicophile.player.service.PlayerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import prefs.AppPreferences;
import stubs.media.MediaSamples;
import stubs.media.MediaStoreStandIn;
import stubs.server.SubtitleServer;

/**
 * The player's extras started from the player screen: coach marks show in turn on the first start
 * and never again; the speed button's dialog sets the player's speed; the screenshot reaches the
 * media store; the audio track menu selects a track; a subtitle picked or downloaded shows its cues.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExtrasTest {
    /**
     * Each test gets a fresh directory, so MediaSamples.create builds its samples from scratch in
     * each case.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /** The player screen that open() built last, so a case can create it again. */
    private org.robolectric.android.controller.ActivityController<PlayerActivity> screen;

    @Test
    public void coachMarksShowOnceOnTheFirstStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        File root = MediaSamples.create(folder.newFolder("media"));
        MediaStoreStandIn.registerAndFill(app, root);
        Uri video = Uri.fromFile(new File(new File(root, "Movies"), "beta_song.mkv"));

        PlayerActivity first = open(app, video);
        PlayerFragment fragment = playerFragment(first);
        // The marks appear some time after the fragment shows, so the test polls for the field
        // instead of checking at once.
        waitUntil(() -> fragment.coachMark != null);
        ViewGroup decor = (ViewGroup) first.getWindow().getDecorView();
        // The overlay is taken as the decor view's last child, where a view added on top of the
        // content sits.
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        int marks = 0;
        // The cap of 20 taps ends a sequence that never finishes, and the asserts below then fail.
        while (fragment.coachMark != null && marks < 20) {
            assertTrue(((ViewGroup) overlay).getChildCount() > 0);
            overlay.performClick();
            marks++;
        }
        assertNull(fragment.coachMark);
        assertTrue(marks > 1);
        // Finishing the marks must store true under PLAYER_COACHMARK; openSample sets the same key
        // to skip them.
        assertTrue(AppPreferences.getBoolean("PLAYER_COACHMARK", false));
        first.finish();

        PlayerActivity again = open(app, video);
        // Runs two seconds of main-looper time, so a delayed start of the marks would already have
        // happened before the null check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(playerFragment(again).coachMark);
    }

    /** The bottom-bar skin puts the controls in a bar under the seek bar; each of its coach marks names a control that shows. */
    @Test
    public void theBottomBarSkinsCoachMarksPointAtItsBarUnderTheSeekBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stored before open(), so the screen reads skin 1 when it builds its controls.
        AppPreferences.put("PLAYER_SKIN", 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        File root = MediaSamples.create(folder.newFolder("media"));
        MediaStoreStandIn.registerAndFill(app, root);
        PlayerActivity activity = open(app, Uri.fromFile(new File(new File(root, "Movies"), "beta_song.mkv")));
        PlayerFragment fragment = playerFragment(activity);
        waitUntil(() -> fragment.coachMark != null);
        android.graphics.Rect seekBar = new android.graphics.Rect(), shown = new android.graphics.Rect();
        activity.findViewById(com.dorviren.musicophile.R.id.progress).getGlobalVisibleRect(seekBar);
        // In screen coordinates, each control's top must be at or below the seek bar's bottom
        // edge.
        for (int id : new int[]{com.dorviren.musicophile.R.id.play_in_audio, com.dorviren.musicophile.R.id.pause}) {
            activity.findViewById(id).getGlobalVisibleRect(shown);
            assertTrue(shown.top >= seekBar.bottom);
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup overlay = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        int marks = 0;
        while (fragment.coachMark != null) {
            // The title is the first child of the mark view, the overlay's only child, since the
            // title is added before the description.
            CharSequence title = ((TextView) ((ViewGroup) overlay.getChildAt(0)).getChildAt(0)).getText();
            java.util.ArrayList<View> targets = new java.util.ArrayList<>();
            // The target is found by a content description equal to the title, so each control's
            // description must match its mark's title.
            fragment.requireView().findViewsWithText(targets, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            View target = targets.get(0);
            // isShown, a visible rectangle and full width together catch a target that is hidden
            // or clipped by the bar.
            assertTrue(title.toString(), target.isShown() && target.getGlobalVisibleRect(shown) && shown.width() == target.getWidth());
            assertMarkPointsAt((ViewGroup) overlay.getChildAt(0), target);
            overlay.performClick();
            marks++;
        }
        // Exactly five marks must have been shown for this skin.
        org.junit.Assert.assertEquals(5, marks);
    }

    /** The mark's view circles the target's centre and has its title and description just above or below the target. */
    private static void assertMarkPointsAt(ViewGroup mark, View target) {
        // Lets pending layout finish, so that the window locations read next are final.
        stubs.Waits.idle();
        int[] at = new int[2], own = new int[2];
        target.getLocationInWindow(at);
        mark.getLocationInWindow(own);
        // A one-element array lets the anonymous Canvas hand back the result.
        android.graphics.PointF[] circled = {null};
        // The Canvas subclass records drawCircle instead of rendering it. Coordinates local to the
        // mark are shifted by the mark's window offset, and only the last circle drawn is kept.
        mark.draw(new android.graphics.Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, android.graphics.Paint paint) {
                circled[0] = new android.graphics.PointF(own[0] + cx, own[1] + cy);
            }
        });
        assertNotNull("no circle drawn", circled[0]);
        // A tolerance of 1 pixel: a target at x 100 with width 200 expects a circle centre at x
        // 200.
        org.junit.Assert.assertEquals(at[0] + target.getWidth() / 2f, circled[0].x, 1f);
        org.junit.Assert.assertEquals(at[1] + target.getHeight() / 2f, circled[0].y, 1f);
        // The first term is the distance from the target's bottom to the title's top (text below);
        // the second is from the description's bottom to the target's top (text above). The unused
        // placement is negative: for a target at y 300, height 80 and a title top of 380, that
        // gives max(0, 300 − 1500) = 0.
        int gap = Math.max(own[1] + mark.getChildAt(0).getTop() - at[1] - target.getHeight(), at[1] - own[1] - mark.getChildAt(1).getBottom());
        // The gap must be zero or more and smaller than the title's height, so the text sits next
        // to the target.
        assertTrue(String.valueOf(gap), gap >= 0 && gap < mark.getChildAt(0).getHeight());
    }

    @Test
    public void theSpeedButtonsDialogChangesThePlayersSpeed() throws Exception {
        PlayerActivity activity = openSample("beta_song.mkv");
        activity.findViewById(com.dorviren.musicophile.R.id.playbackSpeed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        app.dialog.PlaybackSpeedDialog dialog = null;
        // The dialog is found by type among the activity's fragments, not by tag.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.dialog.PlaybackSpeedDialog) dialog = (app.dialog.PlaybackSpeedDialog) f;
        }
        assertNotNull(dialog);
        android.widget.SeekBar bar = dialog.requireView().findViewById(com.dorviren.musicophile.R.id.speedSeekbar);
        // Each setProgress is asserted without idling, so the speed must reach the player inside
        // the seek bar's change handling. Progress 7 must give 2x and progress 0 must give 0.25x.
        bar.setProgress(7);
        org.junit.Assert.assertEquals(2f, playerFragment(activity).playerService.getPlayer().getPlaybackSpeed(), 0f);
        org.junit.Assert.assertEquals("2.0X", ((android.widget.TextView) dialog.requireView()
                .findViewById(com.dorviren.musicophile.R.id.textCurrentSpeed)).getText().toString());
        bar.setProgress(0);
        org.junit.Assert.assertEquals(0.25f, playerFragment(activity).playerService.getPlayer().getPlaybackSpeed(), 0f);
        dialog.requireView().findViewById(com.dorviren.musicophile.R.id.reset).performClick();
        org.junit.Assert.assertEquals(1f, playerFragment(activity).playerService.getPlayer().getPlaybackSpeed(), 0f);
    }

    @Test
    public void theScreenshotIsSavedToTheMediaStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerActivity activity = openSample("beta_song.mkv");
        PlayerService service = playerFragment(activity).playerService;
        // Pausing keeps the position fixed between registering the frame and taking the capture.
        service.getPlayer().pause();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(16, 9, android.graphics.Bitmap.Config.ARGB_8888);
        // The frame is registered at the current position, converted from milliseconds to
        // microseconds, so retrieving a frame at that time returns this 16×9 bitmap.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(app, service.getCurrentUri(),
                java.util.concurrent.TimeUnit.MILLISECONDS.toMicros(service.getCurrentPosition2()), frame);

        shadowOf(activity).clickMenuItem(com.dorviren.musicophile.R.id.menu_action_frame);
        // The preview shows, and the toast naming the file follows once its animation ends.
        waitUntil(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("Screenshot captured at"));
        // The image is looked up by a display name equal to the video's name without its
        // extension.
        android.database.Cursor shot = app.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_display_name = ?", new String[]{"beta_song"}, null);
        org.junit.Assert.assertEquals(1, shot.getCount());
        shot.moveToFirst();
        // The _data column holds the file path, and the file must exist on disk.
        assertTrue(new File(shot.getString(shot.getColumnIndexOrThrow("_data"))).exists());
    }

    @Test
    public void theAudioTrackMenuSelectsTheChosenTrack() throws Exception {
        PlayerActivity activity = openSample("alpha_trip.mp4");
        android.widget.ListView list = audioTracks(activity);
        // alpha_trip.mp4 has two audio tracks, labelled "Track n (language)".
        org.junit.Assert.assertEquals(2, list.getCount());
        org.junit.Assert.assertEquals("Track 2 (fra)", list.getAdapter().getItem(1).toString());
        org.junit.Assert.assertEquals(0, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Opened again, the menu marks the track that now plays.
        org.junit.Assert.assertEquals(1, audioTracks(activity).getCheckedItemPosition());
        // The next video's one track declares no language and shows unnamed.
        activity.findViewById(com.dorviren.musicophile.R.id.next).performClick();
        // Next loads beta_song.mkv; the action-bar title shows when the switch is done.
        waitUntil(() -> "beta_song.mkv".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
        org.junit.Assert.assertEquals("Track 1 (und)", audioTracks(activity).getAdapter().getItem(0).toString());
    }

    /**
     * Opens the menu again on each call, so the checked row reflects the current track. The dialog
     * is found by tag, and its list comes from the AlertDialog.
     */
    private static android.widget.ListView audioTracks(PlayerActivity activity) {
        shadowOf(activity).clickMenuItem(com.dorviren.musicophile.R.id.menu_action_audio_track);
        shadowOf(Looper.getMainLooper()).idle();
        app.player.AudioTrackDialog dialog = (app.player.AudioTrackDialog) activity.getSupportFragmentManager().findFragmentByTag("AudioSelectionDialog");
        return ((androidx.appcompat.app.AlertDialog) dialog.requireDialog()).getListView();
    }

    @Test
    public void aSubtitleFilePickedInTheSubtitlesDialogShowsItsCues() throws Exception {
        PlayerActivity activity = openSample("beta_song.mkv");
        shadowOf(activity).clickMenuItem(com.dorviren.musicophile.R.id.menu_action_subtitle);
        shadowOf(Looper.getMainLooper()).idle();
        // The subtitles dialog is a child fragment of the player fragment, not of the activity.
        Fragment dialog = playerFragment(activity).getChildFragmentManager().findFragmentByTag("DirectoryDialogFragment");
        // This button starts a picker for a result, which is answered below through the shadow
        // activity.
        dialog.requireView().findViewById(com.dorviren.musicophile.R.id.selectSubtitle).performClick();
        File srt = folder.newFile("song.srt");
        // A single cue from 0 to 10 minutes is on screen at any early position.
        java.nio.file.Files.write(srt.toPath(), "1\n00:00:00,000 --> 00:10:00,000\nHello there\n".getBytes());
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.MediaColumns.DATA, srt.getAbsolutePath());
        // Inserted into the media store with DATA set, so the picked content Uri resolves to this
        // file's path.
        Uri picked = activity.getContentResolver().insert(android.provider.MediaStore.Files.getContentUri("external"), values);
        // Answers the intent the pick started with RESULT_OK and the inserted Uri.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, new Intent().setData(picked));
        TextView captions = activity.findViewById(com.dorviren.musicophile.R.id.subtitle_view);
        waitUntil(() -> "Hello there".contentEquals(captions.getText()));
    }

    @Test
    public void aSubtitleDownloadedFromTheOnlineSearchReachesThePlayer() throws Exception {
        downloadFromTheOnlineSearch(false);
    }

    /** The download dialog keeps its results and its way to the player when the player screen is created again. */
    @Test
    public void aSubtitleDownloadedAfterThePlayerScreenIsCreatedAgainReachesThePlayer() throws Exception {
        downloadFromTheOnlineSearch(true);
    }

    /** Searches "alpha_trip" online, recreates the player screen if asked, downloads the result and sees its cues. */
    private void downloadFromTheOnlineSearch(boolean recreate) throws Exception {
        SubtitleServer server = new SubtitleServer();
        // Port 0 lets the server take any free port; the returned base URL points the subtitle
        // search at the stub.
        System.setProperty("opensubtitles.base.url", server.start(0));
        try {
            PlayerActivity activity = openSample("alpha_trip.mp4");
            PlayerFragment fragment = playerFragment(activity);
            shadowOf(activity).clickMenuItem(com.dorviren.musicophile.R.id.menu_action_subtitle);
            shadowOf(Looper.getMainLooper()).idle();
            fragment.getChildFragmentManager().findFragmentByTag("DirectoryDialogFragment").requireView()
                    .findViewById(com.dorviren.musicophile.R.id.buttonSearchOnline).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog search = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            TextView name = search.findViewById(com.dorviren.musicophile.R.id.searchEditText);
            // The search field is prefilled with the video's name without its extension.
            org.junit.Assert.assertEquals("alpha_trip", name.getText().toString());
            // A name with no results, checked through the not-found toast.
            name.setText("zebra");
            search.findViewById(com.dorviren.musicophile.R.id.searchButton).performClick();
            waitUntil(() -> activity.getString(com.dorviren.musicophile.R.string.text_error_subtitle_not_found)
                    .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            name.setText("alpha_trip");
            search.findViewById(com.dorviren.musicophile.R.id.searchButton).performClick();
            // A found result opens the download dialog in the player fragment's child manager.
            waitUntil(() -> fragment.getChildFragmentManager().findFragmentByTag("DownloadSubtitleDialogFragment") != null);
            if (recreate) {
                // Without the Uri, as the app's own list opens it, the recreated screen keeps its player
                // fragment instead of resolving the Uri again and replacing it.
                activity.getIntent().setData(null);
            }
            // recreate() destroys and rebuilds the activity through the same controller; the
            // dialog and fragment must come back restored.
            PlayerActivity shown = recreate ? screen.recreate().get() : activity;
            PlayerFragment player = playerFragment(shown);
            // The recreated fragment binds the service again before its player is used.
            waitUntil(() -> player.playerService != null);
            Fragment download = player.getChildFragmentManager().findFragmentByTag("DownloadSubtitleDialogFragment");
            // Idles so the restored dialog's view and its results are in place.
            shadowOf(Looper.getMainLooper()).idle();
            androidx.recyclerview.widget.RecyclerView list = download.requireView().findViewById(com.dorviren.musicophile.R.id.subtitleList);
            // No layout pass runs here, so measuring and laying out by hand attaches the rows as
            // children.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            // A row reads "file name (language)".
            org.junit.Assert.assertEquals("alpha_trip.eng.srt (English)", ((TextView) list.getChildAt(0)).getText().toString());
            download.requireView().findViewById(com.dorviren.musicophile.R.id.downloadButton).performClick();
            // Seeks to 2000 ms before waiting for the expected cue text.
            player.playerService.seekToPosition(2000L);
            TextView captions = shown.findViewById(com.dorviren.musicophile.R.id.subtitle_view);
            waitUntil(() -> "We leave the harbour at dawn.".contentEquals(captions.getText()));
            // Loading the subtitle must leave playback running.
            assertTrue(player.playerService.getPlayer().isPlaying());
        } finally {
            // Stops the server and clears the property even on failure, so later tests do not use
            // the stub's URL.
            server.stop();
            System.clearProperty("opensubtitles.base.url");
        }
    }

    /** The player screen on a video of the sample folder, past the first start's coach marks. */
    private PlayerActivity openSample(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // True marks the first start's coach marks as already seen, so they stay away.
        AppPreferences.setBoolean("PLAYER_COACHMARK", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        File root = MediaSamples.create(folder.newFolder("media"));
        MediaStoreStandIn.registerAndFill(app, root);
        PlayerActivity activity = open(app, Uri.fromFile(new File(new File(root, "Movies"), name)));
        PlayerFragment fragment = playerFragment(activity);
        // Waits until the bound service exists and its player is playing.
        waitUntil(() -> fragment.playerService != null && fragment.playerService.getPlayer().isPlaying());
        return activity;
    }

    /** The player fragment, once the activity has resolved its Uri (in the background) and shown it. */
    private static PlayerFragment playerFragment(PlayerActivity activity) {
        PlayerFragment[] found = {null};
        waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The last PlayerFragment in the list wins.
                if (f instanceof PlayerFragment) found[0] = (PlayerFragment) f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private PlayerActivity open(Application app, Uri uri) {
        // Builds and creates the service directly. Its binder is then returned for any bind to
        // that component, so the activity connects to this instance.
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), binder);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*").setClass(app, PlayerActivity.class);
        // setup() runs the activity to resumed and visible; the controller is kept in `screen` for
        // recreate().
        screen = Robolectric.buildActivity(PlayerActivity.class, view).setup();
        PlayerActivity activity = screen.get();
        // Runs work the launch posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
