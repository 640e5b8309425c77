/*
 * Checks the photo search screen against a gallery database seeded by hand with one indexed photo,
 * sky.png, and one label, Blue. setUp fills the media store, resets the database singleton and
 * writes the image, label and tag rows through the DAOs on the IO dispatcher, blocking until each
 * insert returns. The single test types a prefix to get suggestions, then submits a label, a word
 * and an unknown word, and checks the grid and the intent a tapped result starts. tearDown closes
 * the database and clears the singleton, so the next test opens a fresh one.
 */
package gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.idle;
import static stubs.Waits.waitUntil;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dorviren.gallery.db.GalleryDatabase;
import com.dorviren.gallery.search.PhotoSearchActivity;
import com.dorviren.gallery.ui.PhotoActivity;
import com.dorviren.musicophile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.images.db.Image;
import app.images.db.ImageTag;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import labels.LabelEntity;
import search.PhotoSearchViewModel;
import stubs.media.MediaSamples;
import stubs.media.MediaStoreStandIn;

/** Photo search over the indexed photos: a typed prefix suggests the label, a label or a word finds the photo, no match leaves the grid empty. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSearchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private GalleryDatabase db;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreStandIn.registerAndFill(app, MediaSamples.create(tmp.newFolder("media")));
        // Cleared before getDatabase, so a new database is opened instead of one left by an
        // earlier test.
        GalleryDatabase.setInstance(null);
        db = GalleryDatabase.companion.getDatabase(app);
        // The rows the indexing writes for sky.png: the image and its "Blue" label.
        long mediaId = mediaId("sky.png");
        Image image = new Image(null, "sky.png", "content://media/external/images/media/" + mediaId, mediaId, 0, 0, 0);
        // The returned row id is needed by the tag row; the DAO call takes the continuation c as
        // its last argument.
        long imageRow = this.<Long>io((s, c) -> db.imageDao().insert(image, c));
        long blue = io((s, c) -> db.labelDao().insert(new LabelEntity("Blue")));
        // Links the image row to the label row, the same link the indexing writes.
        io((s, c) -> db.imageSearchDao().insertImageTag(new ImageTag(imageRow, blue, 0.9f, 0)));
    }

    @After
    public void tearDown() {
        db.close();
        GalleryDatabase.setInstance(null);
    }

    @Test
    public void aLabelOrAWordFindsThePhotoAndNoMatchFindsNone() {
        PhotoSearchActivity search = Robolectric.buildActivity(PhotoSearchActivity.class).setup().get();
        AutoCompleteTextView input = search.findViewById(R.id.searchInput);
        RecyclerView results = search.findViewById(R.id.resultsList);
        // ViewModelProvider keyed to the same activity returns the instance the activity already
        // uses.
        PhotoSearchViewModel model = new ViewModelProvider(search).get(PhotoSearchViewModel.class);

        // typing a prefix offers the photo's tag in the drop-down
        input.setText("Bl");
        // One entry means only Blue matches "Bl".
        waitUntil(() -> input.getAdapter().getCount() == 1);
        // getView builds the suggestion row; results serves only as the parent for inflating it.
        assertEquals("Blue", ((TextView) input.getAdapter().getView(0, null, results).findViewById(R.id.suggestionTitle)).getText().toString());

        search(input, "Blue");
        // Counts adapter items, because the count changes before the grid lays out its children.
        waitUntil(() -> resultCount(results) == 1);

        // the grid already shows one photo: wait for this search's own results, so that they cannot come after the next
        Object previous = model.getResults().getValue();
        search(input, "sky");
        // Comparing by identity proves that the sky search delivered its own value.
        waitUntil(() -> model.getResults().getValue() != previous && results.getChildCount() == 1);
        results.getChildAt(0).performClick();
        Intent viewer = shadowOf(search).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), viewer.getComponent().getClassName());
        // A tapped result opens the viewer with is_multi_select set to true.
        assertEquals(true, viewer.getBooleanExtra("is_multi_select", false));

        search(input, "zebra");
        waitUntil(() -> resultCount(results) == 0);
        // Idles so the layout removes the old cells before the children are counted.
        idle();
        assertEquals(0, results.getChildCount());
    }

    private static void search(AutoCompleteTextView input, String text) {
        input.setText(text);
        // Sends the keyboard's search action after the text is set; the idle then runs whatever
        // the action posts.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private static int resultCount(RecyclerView results) {
        // Gives -1 while no adapter is set, so waiting for 0 cannot pass before the adapter
        // exists.
        return results.getAdapter() == null ? -1 : results.getAdapter().getItemCount();
    }

    /**
     * Returns the first matching _id; the name must exist in the store, or reading the empty
     * cursor throws.
     */
    private long mediaId(String name) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                "_display_name = ?", new String[]{name}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T io(Function2<CoroutineScope, Continuation<? super T>, Object> call) throws InterruptedException {
        return (T) BuildersKt.runBlocking(Dispatchers.getIO(), call);
    }
}
