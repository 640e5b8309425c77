/*
 * Drives CategoryViewModel directly, without any screen, against the local video server to check
 * how a category's paging reports its loads. Each test gets a VideoListing from loadCategory,
 * records every initial-load state it emits and keeps an observer on the video list so the list
 * stays active. The tests cover a category with no videos, a server that is down and then back for
 * a retry, and a refresh followed by a retry taken from the listing before the refresh. The server
 * is restarted on the same port, so the base URL in the system property stays valid.
 */
package selbero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static stubs.Waits.waitUntil;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;
import org.robolectric.RuntimeEnvironment;

import app.state.SingleUseHolder;
import app.videos.api.NetworkState;
import app.videos.api.NetworkStatus;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;
import com.dorviren.musicophile.selbero.model.CustomCategoryUIData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.OnlineVideoServer;

/**
 * The online-video paging rules behind the category lists (no data, a lost server and Retry, Retry after a
 * refresh) against the local online-video server.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineVideosDataTest {
    private OnlineVideoServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new OnlineVideoServer();
        System.setProperty("dailymotion.base.url", server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("dailymotion.base.url");
    }

    @Test
    public void categoryWithNoVideosEndsInTheNoDataState() {
        CategoryViewModel vm = new CategoryViewModel(app);
        // "zebra" matches no video on the server.
        VideoListing listing = vm.loadCategory(new CustomCategoryUIData("Trending", "zebra"), false);
        List<NetworkState> states = record(listing.getInitialLoad());
        // A no-op observer keeps the list's LiveData active.
        listing.getVideoList().observeForever(list -> { });
        waitUntil(() -> !states.isEmpty() && states.get(states.size() - 1).getStatus() != NetworkStatus.RUNNING);
        NetworkState last = states.get(states.size() - 1);
        // An empty category is reported as FAILED with the no-data message, not as an empty
        // success.
        assertEquals(NetworkStatus.FAILED, last.getStatus());
        assertEquals(app.getString(R.string.text_no_data_available), last.getMsg());
    }

    @Test
    public void stoppedServerGivesErrorWithRetryAndRetryRecovers() throws Exception {
        // The port is saved before stopping, so the server can come back at the same URL.
        int port = server.port();
        server.stop();
        CategoryViewModel vm = new CategoryViewModel(app);
        VideoListing listing = vm.loadCategory(new CustomCategoryUIData("Trending", "video"), false);
        List<NetworkState> states = record(listing.getInitialLoad());
        LiveData<PagedList<BaseListVideoUiData>> videos = listing.getVideoList();
        videos.observeForever(list -> { });
        waitUntil(() -> !states.isEmpty() && states.get(states.size() - 1).getStatus() == NetworkStatus.FAILED);
        // A failure from an unreachable server must be retryable.
        assertTrue(states.get(states.size() - 1).isRetryable());

        server.start(port);
        vm.retry();
        // Success means a full first page of getPageSize items.
        waitUntil(() -> videos.getValue() != null && videos.getValue().size() == vm.getPageSize());
        assertEquals(NetworkStatus.SUCCESS, states.get(states.size() - 1).getStatus());
    }

    @Test
    public void afterRefreshTheRetryHandedOutReachesTheNewSource() throws Exception {
        CategoryViewModel vm = new CategoryViewModel(app);
        VideoListing listing = vm.loadCategory(new CustomCategoryUIData("Trending", "video"), false);
        List<NetworkState> states = record(listing.getInitialLoad());
        LiveData<PagedList<BaseListVideoUiData>> videos = listing.getVideoList();
        videos.observeForever(list -> { });
        waitUntil(() -> videos.getValue() != null && videos.getValue().size() == vm.getPageSize());
        PagedList<BaseListVideoUiData> first = videos.getValue();

        int port = server.port();
        server.stop();
        // A refresh returns the same listing, so the observers attached above keep receiving.
        assertSame(listing, vm.loadCategory(new CustomCategoryUIData("Trending", "video"), true));
        // The server is still down, so the refreshed load fails.
        waitUntil(() -> states.get(states.size() - 1).getStatus() == NetworkStatus.FAILED);

        server.start(port);
        // The retry handed out before the refresh must reach the new source; a PagedList that
        // differs from first shows the data was reloaded.
        listing.getRetry().invoke();
        waitUntil(() -> videos.getValue() != first && videos.getValue().size() == vm.getPageSize());
        assertEquals(NetworkStatus.SUCCESS, states.get(states.size() - 1).getStatus());
    }

    /**
     * Observers are never removed; each holder's value is taken once and nulls are skipped, so
     * every state is recorded a single time.
     */
    private static List<NetworkState> record(LiveData<SingleUseHolder<NetworkState>> state) {
        List<NetworkState> states = new ArrayList<>();
        state.observeForever(holder -> {
            NetworkState value = holder.take();
            if (value != null) states.add(value);
        });
        return states;
    }
}
