package videofolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.idle;
import static stubs.Waits.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.database.Cursor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.bottomnav.BottomNavActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.db.recentactivity.RecentActivity;
import app.db.recentactivity.RecentActivityDao;
import bottomnav.BottomNavVideoFragment;
import com.dorviren.musicophile.db.AppDatabase;
import prefs.AppPreferences;
import stubs.media.MediaSamples;
import stubs.media.MediaStoreProvider;
import stubs.media.MediaStoreStandIn;

/** The videos tab of the main screen: its tabs, and the video folders on the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideosTabTest {
    /**
     * A new folder per test, removed after it, so every test starts from the same eight sample
     * files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File root;

    @Before
    public void setUp() throws Exception {
        com.dorviren.musicophile.db.AppDatabaseTest.closeShared();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Movies gets three videos and Camera gets one video plus a JPEG; Pictures gets only
        // images, so no video row is expected for it.
        root = MediaSamples.create(tmp.newFolder("media"));
    }

    /**
     * After the reorder, index 1 is Folders, so selecting it and seeing the two folder rows shows
     * that the page moved with its title.
     */
    @Test
    public void tabsFollowTheDefaultOrderOrTabOrder() {
        MediaStoreStandIn.registerAndFill(app, root);
        BottomNavActivity main = openVideosTab();
        assertEquals(List.of("Folders", "Playlist", "Favourites", "Videos"), tabTitles(main));

        // Saved on the open screen, the new order moves the pages with their titles
        AppPreferences.putString("TAB_ORDER", "Playlist,Folders,Favourites,Videos");
        idle();
        assertEquals(List.of("Playlist", "Folders", "Favourites", "Videos"), tabTitles(main));
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitUntil(() -> folderRows(main).size() == 2);
    }

    @Test
    public void foldersShowTheirVideoCountsLeavingOutExcludedFolders() {
        MediaStoreStandIn.registerAndFill(app, root);
        BottomNavActivity main = openVideosTab();
        waitUntil(() -> folderRows(main).size() == 2);
        // gamma_clip.3gp is Camera's only video and Movies holds the other three, hence these two
        // rows.
        assertEquals(List.of("Camera 1 videos", "Movies 3 videos"), folderRows(main));

        // Saving Camera's bucket id as text removes that folder from the open list, with no reopen
        // of the screen.
        AppPreferences.putString("MEDIA_FOLDER_SCAN_LIST", String.valueOf(MediaStoreProvider.bucketId(new File(root, "Camera"))));
        waitUntil(() -> folderRows(main).size() == 1);
        assertEquals(List.of("Movies 3 videos"), folderRows(main));
    }

    @Test
    public void anEmptyStoreShowsTheEmptyState() {
        // register() without a fill leaves the store with no rows.
        MediaStoreStandIn.register();
        BottomNavActivity main = openVideosTab();
        View empty = main.findViewById(R.id.empty_layout);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.text_videofolder_empty_title),
                ((TextView) empty.findViewById(R.id.empty_layout_subtitle_tv)).getText().toString());
        assertTrue(folderRows(main).isEmpty());
    }

    @Test
    public void recentSectionShowsTheLastPlayedFirstAndClearEmptiesIt() throws Exception {
        MediaStoreStandIn.registerAndFill(app, root);
        RecentActivityDao dao = AppDatabase.getInstance(app).getRecentActivityDao();
        long now = System.currentTimeMillis();
        // The rows are written off the main thread and join() waits, so both exist before the
        // screen opens; deleteAll keeps earlier rows out.
        Thread insert = new Thread(() -> {
            dao.deleteAll();
            // gamma was played 1 s ago and alpha 2 s ago, so last played first gives
            // gamma_clip.3gp, then alpha_trip.mp4.
            dao.insert(recent(mediaId("alpha_trip.mp4"), now - 2000));
            dao.insert(recent(mediaId("gamma_clip.3gp"), now - 1000));
        });
        insert.start();
        insert.join();

        BottomNavActivity main = openVideosTab();
        waitUntil(() -> recentNames(main).size() == 2);
        assertEquals(List.of("gamma_clip.3gp", "alpha_trip.mp4"), recentNames(main));

        recentSection(main).findViewById(R.id.clearRecent).performClick();
        // idle() lets the dialog's fragment transaction commit, so the tag lookup below finds it.
        idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DeleteRecentDialogFragment");
        dialog.requireView().findViewById(R.id.buttonYes).performClick();
        // Clearing removes the whole section, leaving the two folder rows.
        waitUntil(() -> recentSection(main) == null);
        assertEquals(List.of("Camera 1 videos", "Movies 3 videos"), folderRows(main));
    }

    @Test
    public void theStatusesEntryAsksForItsFolderUntilOneIsChosen() {
        MediaStoreStandIn.registerAndFill(app, root);
        BottomNavActivity main = openVideosTab();
        waitUntil(() -> statusesRow(main) != null);
        statusesRow(main).performClick();
        // The tap must start the system folder picker for a result.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        // receiveResult hands back RESULT_OK with STATUSES_TREE as data, as if that folder was
        // picked.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(STATUSES_TREE));
        waitUntil(() -> statusesRow(main) == null);
        assertEquals(List.of("Camera 1 videos", "Movies 3 videos"), folderRows(main));
    }

    @Test
    public void aTapOnTheStatusesEntryWhileTheListIsUpdatingIsIgnored() {
        MediaStoreStandIn.registerAndFill(app, root);
        BottomNavActivity main = openVideosTab();
        waitUntil(() -> statusesRow(main) != null);
        View statuses = statusesRow(main);

        // The click follows notifyDataSetChanged with no idle between, so no layout pass has run;
        // the tap is expected to start nothing.
        shownFolderList(main).getAdapter().notifyDataSetChanged();
        statuses.performClick();

        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** The statuses folder as the system's folder picker returns it. */
    public static final Uri STATUSES_TREE = DocumentsContract.buildTreeDocumentUri(
            "com.android.externalstorage.documents", "primary:WhatsApp/Media/.Statuses");

    /** The folder list's entry that asks for the statuses folder, or null. */
    public static View statusesRow(BottomNavActivity main) {
        idle();
        RecyclerView list = shownFolderList(main);
        // Only attached children are searched, so an entry out of view also gives null.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.textViewVideoFolderName);
            // contentEquals takes any CharSequence, so styled text still matches.
            if (name != null && "WhatsApp Statuses Videos".contentEquals(name.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private long mediaId(String name) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                MediaStore.Video.Media.DISPLAY_NAME + " = ?", new String[]{name}, null)) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    /**
     * playCount and lastPlayTime are strings, so the time in milliseconds goes in as decimal text.
     */
    private static RecentActivity recent(long mediaId, long playedAt) {
        RecentActivity activity = new RecentActivity();
        activity.mediaId = mediaId;
        activity.playCount = "1";
        activity.lastPlayTime = String.valueOf(playedAt);
        return activity;
    }

    /**
     * The list child that holds its own recentRecyclerView; null once it is gone or no list is
     * shown.
     */
    private static View recentSection(BottomNavActivity main) {
        idle();
        RecyclerView list = shownFolderList(main);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.recentRecyclerView) != null) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Empty, never null, when no section is shown, so waitUntil can compare sizes.
     */
    public static List<String> recentNames(BottomNavActivity main) {
        List<String> names = new ArrayList<>();
        View section = recentSection(main);
        if (section == null) return names;
        RecyclerView recent = section.findViewById(R.id.recentRecyclerView);
        for (int i = 0; i < recent.getChildCount(); i++) {
            names.add(((TextView) recent.getChildAt(i).findViewById(R.id.textRecentVideoName)).getText().toString());
        }
        return names;
    }

    public static BottomNavActivity openVideosTab() {
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // the work it posted.
        BottomNavActivity main = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        idle();
        return main;
    }

    public static List<String> tabTitles(BottomNavActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a tab with no text into "null" instead of failing.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    /** The folder rows of the shown folder list, as "name count". */
    public static List<String> folderRows(BottomNavActivity main) {
        idle();
        List<String> rows = new ArrayList<>();
        RecyclerView list = shownFolderList(main);
        if (list == null) return rows;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.textViewVideoFolderName);
            TextView count = row.findViewById(R.id.textViewVideoCount);
            // Children lacking either view are skipped; for example, the Movies row gives "Movies
            // 3 videos".
            if (name != null && count != null) rows.add(name.getText() + " " + count.getText());
        }
        return rows;
    }

    public static RecyclerView shownFolderList(BottomNavActivity main) {
        // The cast assumes the bottom container shows the videos tab and fails otherwise.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.bottomNavContainer);
        for (Fragment child : ((BottomNavVideoFragment) tab).getChildFragmentManager().getFragments()) {
            // Pages that are not resumed are passed over; the first resumed one with a
            // RecyclerView wins, else null.
            if (child.isResumed() && child.getView() != null) {
                View list = child.getView().findViewById(R.id.recyclerview);
                if (list instanceof RecyclerView) return (RecyclerView) list;
            }
        }
        return null;
    }
}
