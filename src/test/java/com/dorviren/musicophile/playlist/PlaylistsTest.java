package com.dorviren.musicophile.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.idle;
import static stubs.Waits.waitUntil;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.db.AppDatabaseTest;
import com.dorviren.musicophile.bottomnav.BottomNavActivity;
import com.dorviren.musicophile.player.PlayerActivity;
import com.dorviren.musicophile.player.service.PlayerService;
import com.dorviren.musicophile.videolist.VideoListActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.db.favourite.FavouriteEntity;
import app.favourite.FavouriteFragment;
import app.favourite.FavouriteRepository;
import app.videolist.VideoListRepo;
import bottomnav.BottomNavVideoFragment;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import videofolder.VideosTabTest;
import stubs.media.MediaSamples;
import stubs.media.MediaStoreProvider;
import stubs.media.MediaStoreStandIn;

/** The playlists and favourites tabs of the videos tab, on the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File movies;
    private ServiceController<PlayerService> playerService;

    @Before
    public void setUp() throws Exception {
        // Paired with the call in tearDown, so every case runs between two closes of the shared
        // database.
        AppDatabaseTest.closeShared();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File root = MediaSamples.create(tmp.newFolder("media"));
        // Kept for startPlayer, which passes this folder's bucket id.
        movies = new File(root, "Movies");
        MediaStoreStandIn.registerAndFill(app, root);
    }

    @After
    public void tearDown() throws Exception {
        // Set only by cases that called startPlayer.
        if (playerService != null) playerService.destroy();
        AppDatabaseTest.closeShared();
    }

    @Test
    public void createRenameAndDeleteAPlaylist() {
        BottomNavActivity main = openTab(1);
        PlaylistFragment playlists = shown(main, PlaylistFragment.class);
        createPlaylist(playlists, "Road trip");
        // A row joins the name and count text, e.g. "Road trip" and "0 videos".
        waitUntil(() -> rows(playlists).equals(List.of("Road trip 0 videos")));

        clickRowOptions(playlists, 0);
        pickOption(playlists.getChildFragmentManager(), app.getString(R.string.txt_rename));
        // The rename dialog lives in the activity's manager, while the option sheet lives in the
        // fragment's child manager.
        DialogFragment rename = dialog(main.getSupportFragmentManager(), "RenamePlaylistDialogFragment");
        ((EditText) rename.getView().findViewById(R.id.inputName)).setText("Holidays");
        click(rename.getView().findViewById(R.id.buttonOk));
        waitUntil(() -> rows(playlists).equals(List.of("Holidays 0 videos")));

        clickRowOptions(playlists, 0);
        pickOption(playlists.getChildFragmentManager(), app.getString(R.string.text_delete));
        // The screen is recreated (a rotation) while the dialog asks.
        BottomNavActivity again = home.recreate().get();
        idle();
        // Taken from the recreated activity's manager, so the dialog must survive recreation and
        // still delete.
        click(dialog(again.getSupportFragmentManager(), "DeletePlaylistDialogFragment").getView().findViewById(R.id.buttonYes));
        // Looked up again, since the old fragment belongs to the destroyed activity.
        PlaylistFragment shownAgain = shown(again, PlaylistFragment.class);
        waitUntil(() -> rows(shownAgain).isEmpty());
        assertEquals(View.VISIBLE, shownAgain.getView().findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void anEmptyPlaylistNameIsRefused() {
        BottomNavActivity main = openTab(1);
        PlaylistFragment playlists = shown(main, PlaylistFragment.class);
        // A name of only spaces must be refused with a toast while the dialog stays added.
        createPlaylist(playlists, "   ");
        assertEquals(app.getString(R.string.text_error_provide_playlist_name), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog(playlists.getChildFragmentManager(), "PlaylistNameDialogFragment").isAdded());
        // Idles first, so an insert that did happen would show in the rows.
        idle();
        assertTrue(rows(playlists).isEmpty());
    }

    @Test
    public void addVideosOpenThePlaylistAndRemoveOne() {
        BottomNavActivity main = openTab(1);
        PlaylistFragment playlists = shown(main, PlaylistFragment.class);
        createPlaylist(playlists, "Mix");
        waitUntil(() -> rows(playlists).size() == 1);

        // Tab 3 shows the video list.
        selectTab(main, 3);
        Fragment videos = shown(main, app.videolist.VideoListFragment.class);
        RecyclerView videoList = videos.getView().findViewById(R.id.recyclerview);
        waitUntil(() -> videoList.getChildCount() > 0);
        click(videoList.getChildAt(0).findViewById(R.id.videoOptions));
        pickOption(videos.getChildFragmentManager(), app.getString(R.string.text_add_to_playlist));
        DialogFragment add = dialog(videos.getChildFragmentManager(), "AddToPlaylistDialogFragment");
        RecyclerView choices = add.getView().findViewById(R.id.rvAllPlaylist);
        waitUntil(() -> choices.getChildCount() == 1);
        // The only playlist row is selected before Add is tapped.
        click(choices.getChildAt(0));
        click(add.getView().findViewById(R.id.buttonAdd));
        // Read after adding, so it names the video that was just put in the playlist.
        String firstVideo = videoNames(videos.getView().findViewById(R.id.recyclerview)).get(0);

        selectTab(main, 1);
        waitUntil(() -> rows(playlists).equals(List.of("Mix 1 videos")));
        click(((RecyclerView) playlists.getView().findViewById(R.id.recyclerview)).getChildAt(0));
        // A tap on the row starts VideoListActivity, which is built here from the recorded intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<VideoListActivity> screen = Robolectric.buildActivity(VideoListActivity.class, open).setup();
        Fragment listed = screen.get().getSupportFragmentManager().findFragmentByTag("PlaylistVideoFragment");
        RecyclerView shownList = listed.getView().findViewById(R.id.recyclerview);
        waitUntil(() -> videoNames(shownList).equals(List.of(firstVideo)));

        click(shownList.getChildAt(0).findViewById(R.id.videoOptions));
        pickOption(listed.getChildFragmentManager(), app.getString(R.string.text_remove_from_playlist));
        // The screen is recreated (a rotation) while the dialog asks.
        FragmentActivity playlist = screen.recreate().get();
        idle();
        Fragment songs = playlist.getSupportFragmentManager().findFragmentByTag("PlaylistVideoFragment");
        // The remove dialog is taken from the recreated activity, so it must survive recreation.
        click(dialog(playlist.getSupportFragmentManager(), "DeletePlaylistVideoDialogFragment").getView().findViewById(R.id.buttonYes));
        View empty = songs.getView().findViewById(R.id.empty_layout);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // An emptied playlist shows the empty-playlist subtitle.
        assertEquals(app.getString(R.string.text_empty_playlist_title),
                ((TextView) empty.findViewById(R.id.empty_layout_subtitle_tv)).getText().toString());
    }

    @Test
    public void aFavouriteShowsInTheFavouritesTabUntilItsHeartIsTapped() throws Exception {
        // The player's heart stores the favourite through FavouriteRepository.
        FavouriteEntity favourite = new FavouriteEntity();
        favourite.title = "beta_song.mkv";
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{favourite.title}, null)) {
            assertTrue(c.moveToFirst());
            favourite.mediaId = c.getLong(0);
        }
        FavouriteRepository repository = new FavouriteRepository(app, new VideoListRepo());
        // io() runs the suspend call on Dispatchers.IO and blocks until it returns.
        io((scope, cont) -> repository.insertFavourite(favourite, cont));
        // Stored twice, it is listed once.
        io((scope, cont) -> repository.insertFavourite(favourite, cont));

        BottomNavActivity main = openTab(2);
        FavouriteFragment favourites = shown(main, FavouriteFragment.class);
        RecyclerView list = favourites.getView().findViewById(R.id.recyclerview);
        waitUntil(() -> videoNames(list).size() == 1);
        String name = videoNames(list).get(0);
        // Only the prefix is checked, so the row may show the name with or without its extension.
        assertTrue(name, name.startsWith("beta_song"));

        // The heart in the favourites row removes the favourite.
        click(list.getChildAt(0).findViewById(R.id.imageViewFavourite));
        View empty = favourites.getView().findViewById(R.id.empty_layout);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.text_no_fav_videos),
                ((TextView) empty.findViewById(R.id.empty_layout_subtitle_tv)).getText().toString());
    }

    @Test
    public void thePlayersHeartListsTheVideoInTheFavouritesTabAndTakesItOut() {
        // Index 1 is beta_song.mkv.
        PlayerActivity player = startPlayer(1);
        ImageView heart = player.findViewById(R.id.imageViewFavourite);
        click(heart);
        // The filled-heart drawable shows the favourite was stored before the tab is opened.
        waitUntil(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_filled_heart);

        BottomNavActivity main = openTab(2);
        FavouriteFragment favourites = shown(main, FavouriteFragment.class);
        waitUntil(() -> videoNames(favourites.getView().findViewById(R.id.recyclerview)).equals(List.of("beta_song.mkv")));

        click(heart);
        waitUntil(() -> favourites.getView().findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        // Once the list is empty, it is hidden and the empty layout shows.
        assertEquals(View.GONE, favourites.getView().findViewById(R.id.recyclerview).getVisibility());
    }

    @Test
    public void twoPlayedVideosShowInTheRecentSectionLastPlayedFirst() {
        // Index 0 starts alpha_trip.mp4, and next plays beta_song.mkv, so the most recent play is
        // listed first.
        PlayerActivity player = startPlayer(0);
        click(player.findViewById(R.id.next));
        BottomNavActivity main = openTab(0);
        waitUntil(() -> VideosTabTest.recentNames(main).equals(List.of("beta_song.mkv", "alpha_trip.mp4")));
        // A video played again moves to the top.
        click(player.findViewById(R.id.previous));
        waitUntil(() -> VideosTabTest.recentNames(main).equals(List.of("alpha_trip.mp4", "beta_song.mkv")));
    }

    /** Starts the player on the Movies folder's video at this index, as a video list does. */
    private PlayerActivity startPlayer(int index) {
        // Extras as a video list passes them: the Movies bucket id as a string, the index, and
        // play mode 0.
        Intent start = new Intent(app, PlayerService.class).putExtra("KEY_BUCKET_ID", String.valueOf(MediaStoreProvider.bucketId(movies)))
                .putExtra("KEY_VIDEO_INDEX", index).putExtra("KEY_PLAY_MODE", 0);
        playerService = Robolectric.buildService(PlayerService.class, start).create();
        PlayerService service = playerService.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.onBind(start));
        // startId 1; the start command launches PlayerActivity, whose recorded intent is built
        // into the activity next.
        service.onStartCommand(start, 0, 1);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String name = index == 0 ? "alpha_trip.mp4" : "beta_song.mkv";
        // The action-bar title shows when the chosen video has loaded.
        waitUntil(() -> name.equals(String.valueOf(player.getSupportActionBar().getTitle())));
        return player;
    }

    @SuppressWarnings("unchecked")
    private static <T> T io(Function2<CoroutineScope, Continuation<? super T>, Object> call) throws InterruptedException {
        // Blocks on Dispatchers.IO until the coroutine finishes; the cast to T is unchecked.
        return (T) BuildersKt.runBlocking(Dispatchers.getIO(), call);
    }

    private void createPlaylist(PlaylistFragment playlists, String name) {
        click(playlists.getView().findViewById(R.id.fabCreatePlaylist));
        DialogFragment dialog = dialog(playlists.getChildFragmentManager(), "PlaylistNameDialogFragment");
        ((EditText) dialog.getView().findViewById(R.id.editTextPlaylistName)).setText(name);
        click(dialog.getView().findViewById(R.id.buttonOk));
    }

    /**
     * The last home screen openTab built, so cases can recreate it.
     */
    private ActivityController<BottomNavActivity> home;

    private BottomNavActivity openTab(int index) {
        // Each call builds a fresh activity, replacing the controller saved in `home`.
        home = Robolectric.buildActivity(BottomNavActivity.class).setup();
        BottomNavActivity main = home.get();
        idle();
        selectTab(main, index);
        return main;
    }

    private static void selectTab(BottomNavActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(index).select();
        idle();
    }

    private static <T extends Fragment> T shown(BottomNavActivity main, Class<T> type) {
        // The tab container holds a BottomNavVideoFragment whose child fragments are the sections.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.bottomNavContainer);
        for (Fragment child : ((BottomNavVideoFragment) tab).getChildFragmentManager().getFragments()) {
            // Only a resumed section counts, since the other tabs' fragments may stay added.
            if (type.isInstance(child) && child.isResumed()) return type.cast(child);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static List<String> rows(PlaylistFragment playlists) {
        idle();
        RecyclerView list = playlists.getView().findViewById(R.id.recyclerview);
        List<String> rows = new ArrayList<>();
        // Only the rows the RecyclerView has laid out as children are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.textViewVideoFolderName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.textViewVideoCount)).getText());
        }
        return rows;
    }

    private static List<String> videoNames(RecyclerView list) {
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.textViewVideoName);
            // Children without a name view are skipped.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static void clickRowOptions(PlaylistFragment playlists, int position) {
        RecyclerView list = playlists.getView().findViewById(R.id.recyclerview);
        click(list.getChildAt(position).findViewById(R.id.imageViewFolderOptions));
    }

    /** Taps the option with this label in the shown option sheet. */
    private static void pickOption(FragmentManager fm, String label) {
        DialogFragment sheet = dialog(fm, "OptionMenuBottomSheet");
        RecyclerView options = sheet.getView().findViewById(R.id.optionsList);
        // The label must match a row's text exactly; otherwise an AssertionError is thrown.
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.optionMenuLabel)).getText().toString())) {
                click(row);
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    private static DialogFragment dialog(FragmentManager fm, String tag) {
        // Idles first, so pending fragment transactions commit before the lookup.
        idle();
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    private static void click(View view) {
        // A CheckBox has its checked state toggled directly; other views get performClick.
        if (view instanceof CheckBox) ((CheckBox) view).setChecked(!((CheckBox) view).isChecked());
        else view.performClick();
        // Idles after each tap, so its effects are settled before the next step.
        idle();
    }
}
