/*
 * Drives the gallery screens in Robolectric over a media store filled from sample files in a
 * temporary folder. Each test first grants storage permissions and registers a fresh store, then
 * builds real activities, taps their views and polls with waitUntil until the asynchronous loads
 * settle. The folder list is read through the bottom navigation activity. A folder's grid is
 * opened directly with bucket extras, and the photo viewer is built from the intent the grid
 * actually started. Static helpers walk view trees and query display names, so assertions can name
 * photos rather than positions.
 */
package gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dorviren.gallery.ui.PhotoActivity;
import com.dorviren.gallery.ui.photolist.PhotoListActivity;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.bottomnav.BottomNavActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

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
import java.util.Collections;
import java.util.List;

import gallery2.PhotoViewerFragment;
import prefs.AppPreferences;
import stubs.media.MediaSamples;
import stubs.media.MediaStoreProvider;
import stubs.media.MediaStoreStandIn;

/** The gallery tab, a folder's photos and the photo viewer, on the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Gives every test its own folder for the sample media, and the rule deletes it after the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root of the sample media tree; tests derive bucket ids from its subfolders, such as Camera
     * and Pictures.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        // Grants both storage permissions on the shadow application, because the screens under
        // test read the store and the viewer deletes from it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creates the sample files and registers the store over them, before any activity in the
        // test is built.
        root = MediaSamples.create(tmp.newFolder("media"));
        MediaStoreStandIn.registerAndFill(app, root);
    }

    @Test
    public void galleryTabListsImageFoldersWithTheirCounts() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is switched.
        BottomNavActivity main = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        // Drains pending main-thread work before switching to the gallery tab.
        idle();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_gallery);
        // folderRows idles on every poll, so rows bound while waiting are counted.
        waitUntil(() -> folderRows(main).size() == 2);
        List<String> rows = folderRows(main);
        // Sorted so the check does not depend on the adapter's folder order; "Camera 1" sorts
        // before "Pictures 3".
        Collections.sort(rows);
        assertEquals(List.of("Camera 1", "Pictures 3"), rows);
        // each folder's cover shows its photo
        waitUntil(() -> rowsWith(main.getWindow().getDecorView(), R.id.dir_name).stream()
                .allMatch(row -> ((ImageView) row.findViewById(R.id.dir_thumbnail)).getDrawable() != null));
    }

    @Test
    public void deletingTheLastPhotoOfAFolderClosesTheViewerAndShowsTheEmptyFolder() {
        // Opens Camera's grid directly; the bucket id is passed as the decimal string of the
        // number bucketId computes for the folder.
        Intent open = new Intent(app, PhotoListActivity.class)
                .putExtra("bucket_id", String.valueOf(MediaStoreProvider.bucketId(new File(root, "Camera"))))
                .putExtra("bucket_name", "Camera");
        PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class, open).setup().get();
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        // Camera holds one photo, as "Camera 1" in the folder test shows, so the grid gets a
        // single cell.
        waitUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        // The viewer is built from the intent the tap recorded, so it receives exactly the extras
        // the grid sends.
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ViewPager pager = photo.findViewById(R.id.viewPager);
        // The adapter is set asynchronously; the null check keeps the poll from throwing before
        // then.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);

        // Deleting the only photo must finish the viewer and leave the grid hidden behind its
        // empty layout.
        photo.findViewById(R.id.deleteButton).performClick();
        waitUntil(photo::isFinishing);
        waitUntil(() -> list.findViewById(R.id.empty_layout).isShown());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void aFolderOpensInTheChosenOrderAndTheViewerShowsTheTappedPhoto() throws Exception {
        // Set before the grid is built, because this order decides which cell holds which photo.
        AppPreferences.putString("GALLERY_SORT_BY", "_display_name");
        AppPreferences.putString("GALLERY_ORDER_BY", "ASC");
        Intent open = new Intent(app, PhotoListActivity.class)
                .putExtra("bucket_id", String.valueOf(MediaStoreProvider.bucketId(new File(root, "Pictures"))))
                .putExtra("bucket_name", "Pictures");
        PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class, open).setup().get();
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        waitUntil(() -> grid.getChildCount() == 3);

        // red_square.png, sky.png, spinner.gif: the second is the sky
        grid.getChildAt(1).performClick();
        // Checked before building it, so a tap that started the wrong screen fails here.
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), viewer.getComponent().getClassName());

        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, viewer).setup().get();
        ViewPager pager = photo.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // The viewer opens at the tapped position, 1, rather than at the first photo.
        assertEquals(1, pager.getCurrentItem());

        photo.findViewById(R.id.propertiesButton).performClick();
        idle();
        // The properties dialog is looked up by its tag, and texts collects every TextView under
        // its view.
        Fragment details = photo.getSupportFragmentManager().findFragmentByTag("property_dialog");
        assertNotNull(details);
        assertTrue(texts(details.getView()).contains("sky.png"));
        ((androidx.fragment.app.DialogFragment) details).dismiss();
        // Dismissed and idled so the dialog is gone before the remaining buttons are tapped.
        idle();

        // Looked up by name because the pager can hold neighbouring pages too.
        PhotoViewerFragment page = shownPage(photo, "sky");
        photo.findViewById(R.id.rotateButton).performClick();
        idle();
        // One tap of rotate turns the shown page by 90 degrees.
        assertEquals(90, ((SubsamplingScaleImageView) page.getView().findViewById(R.id.subsamplingImageView)).getOrientation());

        photo.findViewById(R.id.shareButton).performClick();
        // Sharing goes through a chooser, whose EXTRA_INTENT carries the actual share intent.
        Intent chooser = shadowOf(photo).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(page.getArguments().<Uri>getParcelable("uri"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        photo.findViewById(R.id.editButton).performClick();
        // No activity resolves ACTION_EDIT yet, so the first tap only shows this toast.
        assertEquals("No application found to edit the photo", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.content.ComponentName editor = new android.content.ComponentName("org.example.editor", "org.example.editor.Edit");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_EDIT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(editor);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(editor, filter);
        photo.findViewById(R.id.editButton).performClick();
        // Again a chooser; the wrapped intent must carry the photo's uri, its png type and a write
        // grant.
        Intent edit = shadowOf(photo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(page.getArguments().<Uri>getParcelable("uri"), edit.getData());
        assertEquals("image/png", edit.getType());
        assertTrue((edit.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);

        photo.findViewById(R.id.deleteButton).performClick();
        // The condition stops at the first true part, so approveLastRequest runs only while no
        // activity for a result has been started.
        waitUntil(() -> shadowOf(photo).getNextStartedActivityForResult() != null || MediaStoreProvider.approveLastRequest() > 0);
        MediaStoreProvider.approveLastRequest();
        // Delivers RESULT_OK for request code 1002 to the viewer.
        shadowOf(photo).callOnActivityResult(1002, Activity.RESULT_OK, null);
        // The pager drops from 3 pages to 2.
        waitUntil(() -> pager.getAdapter().getCount() == 2);
        // red_square.png still exists on disk, so only the shown sky photo was removed.
        assertTrue(new File(root, "Pictures/red_square.png").exists());
    }

    /** The viewer page showing the photo whose name starts with the prefix. */
    static PhotoViewerFragment shownPage(PhotoActivity photo, String prefix) {
        // Only fragments with a created view count as shown pages.
        for (Fragment f : photo.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoViewerFragment && f.getView() != null) {
                // Each page keeps its photo's content uri under "uri"; the name comes from the
                // store, not from the uri.
                Uri uri = f.getArguments().getParcelable("uri");
                String name = queryName(photo, uri);
                if (name != null && name.startsWith(prefix)) return (PhotoViewerFragment) f;
            }
        }
        // Fails the test instead of returning null when no page matches.
        throw new AssertionError("no page for " + prefix);
    }

    /**
     * Reads _display_name for the uri and returns null when the cursor is null or empty;
     * try-with-resources closes the cursor.
     */
    static String queryName(Activity activity, Uri uri) {
        try (android.database.Cursor c = activity.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Depth-first list of every TextView's text under the view, parents before children; a view
     * with no text gives an empty list.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }

    /** The folder rows of the gallery's folder list, as "name count". */
    static List<String> folderRows(BottomNavActivity main) {
        // Idles first, so rows the list is about to bind are laid out before they are read.
        idle();
        List<String> rows = new ArrayList<>();
        for (View row : rowsWith(main.getWindow().getDecorView(), R.id.dir_name)) {
            TextView name = row.findViewById(R.id.dir_name);
            TextView count = row.findViewById(R.id.photo_count);
            // Rows that are not shown are skipped; each shown row gives "name count", for example
            // "Pictures 3".
            if (row.isShown()) rows.add(name.getText() + " " + count.getText());
        }
        return rows;
    }

    /**
     * Collects every view group whose id is folder_item; the descent stops at a match, so each row
     * is returned once and its children are not searched.
     */
    static List<View> rowsWith(View view, int id) {
        List<View> out = new ArrayList<>();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            if (group.getId() == R.id.folder_item) {
                out.add(group);
                return out;
            }
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(rowsWith(group.getChildAt(i), id));
        }
        return out;
    }
}
