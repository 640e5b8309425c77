/*
 * Runs the real image labelling worker through WorkManager over a media store filled from sample
 * images, then compares the gallery database with the store. Each run enqueues the unique work the
 * way the splash does and waits for it to succeed. The test indexes once, deletes a photo from the
 * store and indexes again, so both adding and removing rows are checked. The database and
 * WorkManager singletons are reset in tearDown, and the class runs with native graphics so the
 * images decode into real pixels.
 */
package gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitUntil;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.dorviren.gallery.db.GalleryDatabase;
import com.dorviren.gallery.utils.ImageLabelWorker;
import com.google.mlkit.common.internal.MlKitInitProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubs.media.MediaSamples;
import stubs.media.MediaStoreStandIn;
import work.WorkScheduler;

/** Photo indexing as the splash enqueues it: the gallery tables follow the media store's images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIndexingTest {
    /**
     * Rows as "media id, name", to line up with the store's "_id _display_name" rows.
     */
    private static final String INDEXED = "SELECT media_id, _display_name FROM images";
    /**
     * One row per tag link as "image name, tag name", for example "sky.png Blue".
     */
    private static final String TAGGED = "SELECT i._display_name, t.name FROM image_tag JOIN images i ON i.id = imageId"
            + " JOIN tags t ON t.id = tagId";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Drops the WorkManager built in the test, so the next test cannot reach it.
        WorkManagerImpl.setDelegate(null);
        GalleryDatabase.setInstance(null);
    }

    @Test
    public void indexingFillsTheTablesFromRealImages() throws Exception {
        // Also cleared at the start, in case a singleton left by another test class is still set.
        GalleryDatabase.setInstance(null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaStoreStandIn.registerAndFill(app, MediaSamples.create(tmp.newFolder("media")));
        // Started on a device before the app, not by Robolectric: ML Kit's provider, WorkManager.
        Robolectric.setupContentProvider(MlKitInitProvider.class, app.getPackageName() + ".mlkitinitprovider");
        Configuration config = new Configuration.Builder().build();
        // setDelegate makes WorkManager.getInstance return this instance, so the work
        // WorkScheduler enqueues runs here.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));

        index();
        assertEquals(mediaStoreImages(), gallery(INDEXED));
        // Passing the tag rows as the message prints them all if the Blue label is missing.
        assertTrue(gallery(TAGGED).toString(), gallery(TAGGED).contains("sky.png Blue"));

        // Removes sky.png from the store only, so the second run must drop its row from images.
        app.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_display_name = ?", new String[]{"sky.png"});
        index();
        assertEquals(mediaStoreImages(), gallery(INDEXED));
    }

    /** Enqueues a run as the splash does and waits until it has succeeded. */
    private void index() throws Exception {
        // The unique name is also the key work() queries, so only this chain's runs are checked.
        WorkScheduler.enqueue(ImageLabelWorker.class, "ImageLabelWorker", Data.EMPTY);
        // Waits until every run has finished, then requires SUCCEEDED, so a failed or cancelled
        // run fails the test.
        waitUntil(() -> work().stream().allMatch(w -> w.getState().isFinished()));
        for (WorkInfo w : work()) assertEquals(WorkInfo.State.SUCCEEDED, w.getState());
    }

    private List<WorkInfo> work() {
        try {
            // Blocks on the future; checked failures are rethrown as AssertionError so the
            // waitUntil lambda can call this.
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork("ImageLabelWorker").get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private List<String> mediaStoreImages() {
        // Ordered by _id so the rows line up with gallery()'s order on media_id.
        return rows(app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_display_name"}, null, null, "_id"));
    }

    private List<String> gallery(String sql) {
        // ORDER BY 1 sorts by the first selected column of either query.
        return rows(GalleryDatabase.companion.getDatabase(app).getOpenHelper().getReadableDatabase().query(sql + " ORDER BY 1"));
    }

    private static List<String> rows(Cursor c) {
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getString(1));
        c.close();
        return rows;
    }
}
