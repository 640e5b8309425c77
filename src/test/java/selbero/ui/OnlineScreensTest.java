/*
 * Exercises the online search screen, the video page and the notification category screen against
 * a local server that serves a fixed video list. setUp starts the server on a free port and puts
 * its base URL in a system property. tearDown stops the server and clears the property, so no
 * later test sees a dead address. Tests build the activities with Robolectric, drive the views and
 * poll with waitUntil until network results have been bound.
 */
package selbero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;


import com.dorviren.musicophile.R;
import com.dorviren.musicophile.notification.NotificationOnlineVideoActivity;
import com.dorviren.musicophile.selbero.DailymotionVideoPlayerActivity;
import com.dorviren.musicophile.selbero.model.CategoryUIData;
import com.dorviren.musicophile.selbero.search.OnlineSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;


import stubs.server.OnlineVideoServer;

/** The online search screen and the video page, against the local online-video server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class OnlineScreensTest {
    /**
     * A new server is started for each test.
     */
    private OnlineVideoServer server;

    @Before
    public void setUp() throws Exception {
        server = new OnlineVideoServer();
        // Port 0 lets the system choose a free port; start returns the base URL that goes into the
        // property.
        System.setProperty("dailymotion.base.url", server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("dailymotion.base.url");
    }

    @Test
    public void searchFindsVideosByAWordOfTheirTitleAndNoneForAnother() {
        Activity search = Robolectric.buildActivity(OnlineSearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.editTextSearch);
        RecyclerView results = search.findViewById(R.id.resultsList);
        // Reads the toolbar background as a ColorDrawable; any other drawable type fails the cast.
        int bar = ((android.graphics.drawable.ColorDrawable) search.findViewById(R.id.toolbar).getBackground()).getColor();
        // The search text on the toolbar must reach a 4.5:1 contrast, the WCAG AA level for normal
        // text.
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(field.getCurrentTextColor(), bar) > 4.5);

        // Typing alone starts the search, with no submit action.
        field.setText("concert");
        // Three of the server's videos have "concert" in their title.
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            // findViewHolderForAdapterPosition returns only bound holders, so all three rows must
            // be laid out.
            String title = ((TextView) results.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.videoTitle)).getText().toString();
            assertTrue(title, title.toLowerCase().contains("concert"));
        }

        // The cross button clears the field and the results at once, so both are checked without
        // waiting.
        search.findViewById(R.id.searchCrossBtn).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(0, results.getAdapter().getItemCount());
        field.setText("zebra");
        // A search with no hits shows a snackbar instead of items, so the poll waits until a
        // snackbar text view exists.
        waitUntil(() -> snackbarText(search) != null);
        assertEquals(search.getString(R.string.text_no_data_available), snackbarText(search));
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void clearingTheFieldBeforeTheDelayedSearchRunsLeavesTheListEmpty() {
        Activity search = Robolectric.buildActivity(OnlineSearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.editTextSearch);
        RecyclerView results = search.findViewById(R.id.resultsList);
        View progress = search.findViewById(R.id.progressBar);

        field.setText("concert");
        // Cleared at once, before any delayed search has run.
        search.findViewById(R.id.searchCrossBtn).performClick();
        assertEquals("", field.getText().toString());
        // Moves the main looper's clock on by 500 ms, so anything posted with a delay up to that
        // runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A search that started anyway would show the progress until its results came in.
        waitUntil(() -> !progress.isShown());
        // A null adapter counts as an empty list.
        assertEquals(0, results.getAdapter() == null ? 0 : results.getAdapter().getItemCount());
    }

    @Test
    public void videoPageShowsTheDetailsAndRelatedVideosAndATapOpensARelatedOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailymotionVideoPlayerActivity.class)
                .putExtra("VIDEO_ID", "xmus02");
        Activity page = Robolectric.buildActivity(DailymotionVideoPlayerActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.videoTitle);
        RecyclerView related = page.findViewById(R.id.relatedVideosList);

        // The related list fills apart from the title, so both are awaited, including a bound
        // first holder.
        waitUntil(() -> "Piano night live concert".equals(title.getText().toString())
                && related.getAdapter().getItemCount() > 0 && related.findViewHolderForAdapterPosition(0) != null);
        View first = related.findViewHolderForAdapterPosition(0).itemView;
        String relatedTitle = ((TextView) first.findViewById(R.id.videoTitle)).getText().toString();
        // The first related video must differ from the one shown.
        assertNotEquals("Piano night live concert", relatedTitle);

        first.performClick();
        // After the tap the page title turns into the related video's title.
        waitUntil(() -> relatedTitle.equals(title.getText().toString()));
    }

    @Test
    public void notificationCategoryScreenListsTheChannelsVideos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationOnlineVideoActivity.class)
                .putExtra("category", new CategoryUIData("Sport", "sport"));
        ActivityController<NotificationOnlineVideoActivity> controller = Robolectric.buildActivity(NotificationOnlineVideoActivity.class, intent).setup();
        AppCompatActivity screen = controller.get();
        assertEquals("Sport", screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Five videos come from the sport channel; the list must be shown before its count is
        // trusted.
        waitUntil(() -> list.isShown() && list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(0) != null);
        String title = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videoTitle)).getText().toString();
        // The title must match a server video on the sport channel, so the list really comes from
        // that channel.
        assertTrue(title, server.videos().stream().anyMatch(video -> video.get("channel").getAsString().equals("sport")
                && video.get("title").getAsString().equals(title)));

        // Recreated, the screen keeps its restored fragment and does not stack a second one.
        AppCompatActivity recreated = controller.recreate().get();
        // Counts only fragments placed in the container after recreation.
        assertEquals(1, recreated.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.container).count());
    }

    /**
     * Returns null until a snackbar has been shown.
     */
    private static String snackbarText(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
