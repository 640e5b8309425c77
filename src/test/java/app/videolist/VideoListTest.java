/*
 * Builds three sample videos in a temporary media folder, registers them, and opens the "Movies"
 * folder from the videos tab in VideoListActivity. It then drives sorting, multi-select play and
 * share, the per-row option sheets, popup play across a recreate, and VideoSearchActivity. Rows
 * are read from laid-out view holders after idling, and waitUntil polls until asynchronous reloads
 * show the expected names. Most tests sort by name first, so that row indexes point at known
 * files. Playback is checked through the started PlayerService intent and the selected list left
 * in SessionStore.
 */
package app.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.idle;
import static stubs.Waits.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.bottomnav.BottomNavActivity;
import com.dorviren.musicophile.db.AppDatabaseTest;
import com.dorviren.musicophile.search.VideoSearchActivity;
import com.dorviren.musicophile.videolist.VideoListActivity;
import com.dorviren.musicophile.videolist.VideoListData;
import com.dorviren.musicophile.videolist.model.VideoSong;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.prefs.SessionStore;
import app.ui.base.FileActionFragment;
import stubs.media.MediaSamples;
import stubs.media.MediaStoreStandIn;
import videofolder.VideosTabTest;

/** A folder's videos, opened from the videos tab: sorting, multi-select play, the file actions and the search. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /**
     * The rule gives each test a fresh directory and deletes it afterwards, so files renamed or
     * deleted in one test do not affect the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private VideoListActivity list;

    @Before
    public void setUp() throws Exception {
        // Closes the database shared through AppDatabaseTest before new media is registered.
        AppDatabaseTest.closeShared();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File root = MediaSamples.create(tmp.newFolder("media"));
        // distinct sizes and dates: alpha largest and oldest, beta smallest and newest
        grow(new File(root, "Movies/alpha_trip.mp4"), 3000, 3000);
        // These appended byte counts give the size-ascending order beta, delta, alpha asserted
        // later.
        grow(new File(root, "Movies/beta_song.mkv"), 1000, 1000);
        grow(new File(root, "Movies/delta_talk.webm"), 2000, 2000);
        // Registration happens after the files are grown, so the media store records the final
        // sizes and dates.
        MediaStoreStandIn.registerAndFill(app, root);
        list = openMoviesFromTheVideosTab();
    }

    @Test
    public void videosSortByNameDescendingAndBySizeAscending() {
        // "d" sorts above "b" and "a", so descending by name gives delta, beta, alpha.
        sortBy(R.id.sortByName, R.id.orderByDesc, "delta_talk.webm", "beta_song.mkv", "alpha_trip.mp4");
        sortBy(R.id.sortBySize, R.id.orderByAsc, "beta_song.mkv", "delta_talk.webm", "alpha_trip.mp4");
    }

    @Test
    public void selectedVideosPlayFromTheSessionList() throws Exception {
        sortBy(R.id.sortByName, R.id.orderByAsc, "alpha_trip.mp4", "beta_song.mkv", "delta_talk.webm");
        // The long press starts action mode with row 0 selected. The click on row 2 then adds to
        // the selection instead of opening the video.
        row(0).performLongClick();
        row(2).performClick();
        idle();
        // The menu action is run directly on the ActionMode read through reflection, since the
        // test has no view for it.
        actionMode().getMenu().performIdentifierAction(R.id.menu_action_play, 0);
        idle();

        // The selection is handed over in list order through SessionStore, and the service intent
        // names a "multiselect" bucket.
        List<?> selected = (List<?>) SessionStore.getInstance().get(SessionStore.SELECTED_VIDEO_LIST_KEY);
        List<String> names = new ArrayList<>();
        for (Object song : selected) names.add(((VideoSong) song).videoName);
        assertEquals(List.of("alpha_trip.mp4", "delta_talk.webm"), names);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("com.dorviren.musicophile.player.service.PlayerService", play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("KEY_IS_MULTI_SELECT", false));
        assertEquals("multiselect", play.getStringExtra("KEY_BUCKET_ID"));
    }

    @Test
    public void renameFromTheOptionSheet() {
        sortBy(R.id.sortByName, R.id.orderByAsc, "alpha_trip.mp4", "beta_song.mkv", "delta_talk.webm");
        // Row 0 is alpha_trip.mp4 after the name sort.
        pickOption(0, R.string.txt_rename);
        DialogFragment dialog = (DialogFragment) fragments().findFragmentByTag("RENAME_DIALOG");
        assertNotNull(dialog);
        ((EditText) dialog.requireView().findViewById(R.id.dialog_new_name_edit_text)).setText("aardvark.mp4");
        dialog.requireView().findViewById(R.id.dialog_rename_textview).performClick();

        // Rename reloads the list asynchronously, so the test polls. The new name "aardvark" then
        // sorts first.
        waitUntil(() -> names().contains("aardvark.mp4"));
        assertEquals(List.of("aardvark.mp4", "beta_song.mkv", "delta_talk.webm"), names());
        assertEquals(app.getString(R.string.renamed_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteOneFromTheOptionSheet() {
        sortBy(R.id.sortByName, R.id.orderByAsc, "alpha_trip.mp4", "beta_song.mkv", "delta_talk.webm");
        // Row 1 in name order is beta_song.mkv, the one that should disappear.
        pickOption(1, R.string.text_delete);

        waitUntil(() -> names().size() == 2);
        assertEquals(List.of("alpha_trip.mp4", "delta_talk.webm"), names());
        assertEquals(app.getString(R.string.deleted_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupPlayStartsOnReturnFromTheOverlaySettingsThoughTheScreenWasRecreatedMeanwhile() {
        // The controller is kept so the same activity can be recreated later with its saved state.
        ActivityController<BottomNavActivity> home = Robolectric.buildActivity(BottomNavActivity.class).setup();
        BottomNavActivity main = home.get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // The tabs live in the child manager of the fragment in the bottom navigation container.
        FragmentManager tabs = main.getSupportFragmentManager().findFragmentById(R.id.bottomNavContainer).getChildFragmentManager();
        // Waits until the videos fragment is resumed and its folder list has rows before anything
        // is clicked.
        waitUntil(() -> tabs.getFragments().stream().anyMatch(tab -> tab instanceof VideoListFragment && tab.isResumed())
                && VideosTabTest.shownFolderList(main).getChildCount() > 0);
        Fragment videos = tabs.getFragments().stream().filter(tab -> tab instanceof VideoListFragment && tab.isResumed()).findFirst().get();
        VideosTabTest.shownFolderList(main).getChildAt(0).findViewById(R.id.videoOptions).performClick();
        // The sheet belongs to the videos fragment's child manager, so pick looks there.
        pick(videos.getChildFragmentManager(), R.string.text_play_as_pip);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Popup play first asks for the overlay permission through the settings screen for a
        // result. No service starts before that result arrives.
        assertNull(shadowOf(app).getNextStartedService());

        // Rotated while in the settings, where the permission is granted.
        BottomNavActivity again = home.recreate().get();
        // The recreate is idled before the permission changes, so the result reaches the new
        // instance, not the destroyed one.
        idle();
        ShadowSettings.setCanDrawOverlays(true);
        // The result is delivered to the recreated activity with the permission now granted, and
        // the popup play must still start.
        shadowOf(again).receiveResult(settings, Activity.RESULT_OK, null);
        Intent play = shadowOf(app).getNextStartedService();
        assertNotNull("the popup play was not started", play);
        assertEquals("com.dorviren.musicophile.player.service.PlayerService", play.getComponent().getClassName());
        // Popup play carries play mode 2. The search test expects 1 for audio play.
        assertEquals(2, play.getIntExtra("KEY_PLAY_MODE", -1));
    }

    @Test
    public void shareOneAndManyAsVideos() throws Exception {
        sortBy(R.id.sortByName, R.id.orderByAsc, "alpha_trip.mp4", "beta_song.mkv", "delta_talk.webm");
        // A single share arrives as a chooser wrapping ACTION_SEND.
        pickOption(0, R.string.text_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());

        // Two selected rows make the share ACTION_SEND_MULTIPLE with one stream for each video.
        row(0).performLongClick();
        row(1).performClick();
        idle();
        actionMode().getMenu().performIdentifierAction(R.id.menu_action_share, 0);
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // A new long press starts a selection again for the add-to-playlist action.
        row(0).performLongClick();
        idle();
        actionMode().getMenu().performIdentifierAction(R.id.menu_action_addtoplaylist, 0);
        idle();
        assertNotNull(fragments().findFragmentByTag("AddToPlaylistDialogFragment"));
    }

    @Test
    public void propertiesShowTheVideosDetails() {
        sortBy(R.id.sortByName, R.id.orderByAsc, "alpha_trip.mp4", "beta_song.mkv", "delta_talk.webm");
        // An earlier pick closes its sheet, so the next row's sheet opens and acts on its own video.
        pickOption(0, R.string.text_share);
        // Row 2 is delta_talk.webm, so the properties must name it and not the row shared before.
        pickOption(2, R.string.text_properties);
        DialogFragment dialog = (DialogFragment) fragments().findFragmentByTag("PropertiesDialogFragment");
        View view = dialog.requireView();
        assertEquals("delta_talk.webm", ((TextView) view.findViewById(R.id.nameValue)).getText().toString());
        // The length and resolution come from the sample file's media data, not from the size
        // added by grow.
        assertEquals("2:30", ((TextView) view.findViewById(R.id.lengthValue)).getText().toString());
        assertEquals("1920\u00d71080", ((TextView) view.findViewById(R.id.resolutionValue)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.pathValue)).getText().toString().endsWith("Movies/delta_talk.webm"));
    }

    @Test
    public void searchFromTheListsSearchItemPlaysAndKeepsTheRecentSearch() {
        // The list's search item starts VideoSearchActivity, which is then built from that same
        // intent.
        shadowOf(list).clickMenuItem(R.id.menu_action_search);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoSearchActivity.class.getName(), open.getComponent().getClassName());
        VideoSearchActivity search = Robolectric.buildActivity(VideoSearchActivity.class, open).setup().get();
        EditText field = search.findViewById(R.id.editTextSearch);
        RecyclerView results = search.findViewById(R.id.recyclerview);
        int bar = ((android.graphics.drawable.ColorDrawable) search.findViewById(R.id.toolbar).getBackground()).getColor();
        // Asks for a contrast ratio above 4.5 between the field text and the toolbar colour.
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(field.getCurrentTextColor(), bar) > 4.5);

        field.setText("talk");
        // Position 0 is a header row, and the single match follows it.
        waitUntil(() -> rows(results).equals(List.of("Search results", "delta_talk.webm")));
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("com.dorviren.musicophile.player.service.PlayerService", play.getComponent().getClassName());
        // The one result plays at index 0 of a list in SessionStore that holds just that video.
        assertEquals(0, play.getIntExtra("KEY_VIDEO_INDEX", -1));
        List<?> playList = (List<?>) SessionStore.getInstance().get(SessionStore.SELECTED_VIDEO_LIST_KEY);
        assertEquals("delta_talk.webm", ((VideoSong) playList.get(0)).videoName);

        field.setText("nothing like it");
        // A query with no match shows no rows at all, not even the header.
        waitUntil(() -> rows(results).isEmpty());
        field.setText("");
        // Clearing the field switches to recent searches, which keep the result that was played.
        waitUntil(() -> rows(results).equals(List.of("Recent Searches", "delta_talk.webm")));

        // In the Dark theme the header reads on the screen's background.
        prefs.AppPreferences.put("CURRENT_THEME", 1);
        // A new activity is built after theme 1 is stored, so it starts in that theme.
        VideoSearchActivity dark = Robolectric.buildActivity(VideoSearchActivity.class, open).setup().get();
        RecyclerView recent = dark.findViewById(R.id.recyclerview);
        waitUntil(() -> rows(recent).equals(List.of("Recent Searches", "delta_talk.webm")));
        android.util.TypedValue background = new android.util.TypedValue();
        // Passing true resolves references, so background.data holds the colour value itself.
        dark.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        TextView header = recent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textView);
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(header.getCurrentTextColor(), background.data) > 4.5);
    }

    @Test
    public void aSearchResultsOptionSheetActsOnItsVideo() {
        // Built without an intent, which shows the search screen works without the list's extras.
        VideoSearchActivity search = Robolectric.buildActivity(VideoSearchActivity.class).setup().get();
        RecyclerView results = search.findViewById(R.id.recyclerview);
        ((EditText) search.findViewById(R.id.editTextSearch)).setText("talk");
        waitUntil(() -> rows(results).equals(List.of("Search results", "delta_talk.webm")));
        View options = results.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.videoOptions);
        // Sheets from search results live in the child manager of the fragment tagged
        // "SearchOptionsFragment".
        FragmentManager fm = search.getSupportFragmentManager().findFragmentByTag("SearchOptionsFragment").getChildFragmentManager();

        options.performClick();
        List<String> shown = pick(fm, R.string.text_play_as_audio);
        // The search sheet lists exactly these five options in this order, with no rename or
        // delete.
        assertEquals(List.of(app.getString(R.string.text_play_as_pip), app.getString(R.string.text_play_as_audio),
                app.getString(R.string.text_add_to_playlist), app.getString(R.string.text_properties),
                app.getString(R.string.text_share)), shown);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(1, play.getIntExtra("KEY_PLAY_MODE", -1));
        assertTrue(play.getBooleanExtra("KEY_IS_MULTI_SELECT", false));
        List<?> playList = (List<?>) SessionStore.getInstance().get(SessionStore.SELECTED_VIDEO_LIST_KEY);
        // The index in the intent selects delta_talk.webm from the stored list.
        assertEquals("delta_talk.webm", ((VideoSong) playList.get(play.getIntExtra("KEY_VIDEO_INDEX", -1))).videoName);

        // The same options view is clicked again, because the first pick closed its sheet.
        options.performClick();
        pick(fm, R.string.text_properties);
        View properties = ((DialogFragment) fm.findFragmentByTag("PropertiesDialogFragment")).requireView();
        assertEquals("delta_talk.webm", ((TextView) properties.findViewById(R.id.nameValue)).getText().toString());
        assertEquals("1920\u00d71080", ((TextView) properties.findViewById(R.id.resolutionValue)).getText().toString());
        assertFalse(((TextView) properties.findViewById(R.id.dateAddedValue)).getText().toString().isEmpty());
    }

    /**
     * Reads the header from R.id.textView at position 0 and names from the other positions.
     * Positions without a laid-out holder are skipped, so only visible rows count.
     */
    private static List<String> rows(RecyclerView recycler) {
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
            TextView text = holder == null ? null : holder.itemView.findViewById(i == 0 ? R.id.textView : R.id.textViewVideoName);
            if (text != null) rows.add(text.getText().toString());
        }
        return rows;
    }

    private VideoListActivity openMoviesFromTheVideosTab() {
        BottomNavActivity main = VideosTabTest.openVideosTab();
        RecyclerView folders = VideosTabTest.shownFolderList(main);
        // Waits until the folder list shows Movies with all three videos before the folder is
        // opened.
        waitUntil(() -> VideosTabTest.folderRows(main).contains("Movies 3 videos"));
        for (int i = 0; i < folders.getChildCount(); i++) {
            TextView name = folders.getChildAt(i).findViewById(R.id.textViewVideoFolderName);
            // Clicks every row whose folder name is exactly "Movies".
            if (name != null && "Movies".contentEquals(name.getText())) folders.getChildAt(i).performClick();
        }
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), open.getComponent().getClassName());
        // The opened list receives its data as a VideoListData parcel whose title is the folder
        // name.
        assertEquals("Movies", ((VideoListData) open.getParcelableExtra("KEY_VIDEO_LIST_DATA")).title);
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
        idle();
        return activity;
    }

    private void sortBy(int sortId, int orderId, String... expected) {
        // Opens the sort dialog from the list's menu. The dialog is found in the list fragment's
        // child manager.
        shadowOf(list).clickMenuItem(R.id.menu_action_sort);
        idle();
        View dialog = ((DialogFragment) fragments().findFragmentByTag("SortDialogFragment")).requireView();
        ((RadioGroup) dialog.findViewById(R.id.radioGroupSort)).check(sortId);
        ((RadioGroup) dialog.findViewById(R.id.radioGroupOrderBy)).check(orderId);
        // Both radio groups are set before Apply, so one reload uses both the sort field and the
        // order.
        dialog.findViewById(R.id.buttonApply).performClick();
        // Polls until the visible names match exactly, which also fails on extra or missing rows.
        waitUntil(() -> names().equals(List.of(expected)));
    }

    private List<String> names() {
        idle();
        List<String> names = new ArrayList<>();
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            // Holders that are not laid out are skipped, and with three rows all of them are
            // visible.
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
            TextView name = holder == null ? null : holder.itemView.findViewById(R.id.textViewVideoName);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private View row(int index) {
        idle();
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        // Throws if the row at that index has no laid-out holder, so it is called only after an
        // idle.
        return recycler.findViewHolderForAdapterPosition(index).itemView;
    }

    private void pickOption(int rowIndex, int labelRes) {
        row(rowIndex).findViewById(R.id.videoOptions).performClick();
        pick(fragments(), labelRes);
    }

    /** Picks the option of that label in the open option sheet of fm; returns the sheet's labels. */
    private List<String> pick(FragmentManager fm, int labelRes) {
        idle();
        // The option sheet is looked up by tag in the given manager, so a sheet opened elsewhere
        // is not found.
        DialogFragment sheet = (DialogFragment) fm.findFragmentByTag("OptionMenuBottomSheet");
        RecyclerView options = sheet.requireView().findViewById(R.id.optionsList);
        String label = app.getString(labelRes);
        List<String> labels = new ArrayList<>();
        View picked = null;
        // Walks the sheet's child views, collecting every label and keeping the one that matches.
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView text = options.getChildAt(i).findViewById(R.id.optionMenuLabel);
            labels.add(text.getText().toString());
            if (label.contentEquals(text.getText())) picked = options.getChildAt(i);
        }
        // Fails with the label's text, so a missing option is named in the failure.
        assertNotNull("no option " + label, picked);
        picked.performClick();
        idle();
        return labels;
    }

    private Fragment listFragment() {
        return list.getSupportFragmentManager().findFragmentByTag("VideoListFragment");
    }

    private FragmentManager fragments() {
        return listFragment().getChildFragmentManager();
    }

    private ActionMode actionMode() throws Exception {
        // The ActionMode is held in a private field of FileActionFragment, so reflection is the
        // only way this test can reach its menu.
        Field field = FileActionFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(listFragment());
        assertNotNull("no action mode", mode);
        return mode;
    }

    private static void grow(File file, int bytes, long ageSeconds) throws Exception {
        // The true flag appends, so the sample content stays and the bytes are added after it.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(new byte[bytes]);
        }
        // Multiplying the long by 1000 turns seconds into milliseconds. For example, 3000 seconds
        // puts the modification time 3,000,000 ms in the past.
        file.setLastModified(System.currentTimeMillis() - ageSeconds * 1000);
    }
}
