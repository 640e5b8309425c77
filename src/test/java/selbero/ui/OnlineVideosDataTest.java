package selbero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;
import org.robolectric.RuntimeEnvironment;

import app.selbero.SelbeRoViewModel;
import app.state.SingleUseHolder;
import app.videos.api.NetworkState;
import app.videos.api.NetworkStatus;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.selbero.model.BaseCategoryUIData;
import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;
import com.dorviren.musicophile.selbero.model.CustomCategoryUIData;
import com.dorviren.musicophile.selbero.model.RelatedVideoUIData;
import com.dorviren.musicophile.selbero.model.VideoUIDetail;
import com.dorviren.musicophile.selbero.model.VideoUIDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.OnlineVideoServer;

/**
 * The online-video data layer (channels, paged category videos, search, video page and its
 * related videos, errors and Retry) against the local online-video server.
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
    public void channelListShowsTrendingAndEveryChannel() {
        ChannelListViewModel vm = new ChannelListViewModel(app);
        vm.loadChannels();
        waitUntil(() -> vm.getChannelsLiveData().getValue() != null);
        List<String> names = new ArrayList<>();
        for (BaseCategoryUIData category : vm.getChannelsLiveData().getValue()) names.add(category.getName());
        assertEquals(List.of("Trending", "Music", "Sport", "News", "Travel"), names);
        assertEquals(NetworkStatus.SUCCESS, vm.getStatusLiveData().getValue().getValue().getStatus());
    }

    @Test
    public void channelListHttpErrorGivesRetryableErrorAndRetryLoads() {
        server.setFailing(true);
        ChannelListViewModel vm = new ChannelListViewModel(app);
        vm.loadChannels();
        waitUntil(() -> status(vm.getStatusLiveData()) == NetworkStatus.FAILED);
        assertTrue(vm.getStatusLiveData().getValue().getValue().isRetryable());

        server.setFailing(false);
        vm.loadChannels();
        waitUntil(() -> vm.getChannelsLiveData().getValue() != null);
        assertEquals(5, vm.getChannelsLiveData().getValue().size());
    }

    @Test
    public void categoryLoadsFirstPageThenSecondOnScroll() {
        CategoryViewModel vm = new CategoryViewModel(app);
        VideoListing listing = vm.loadCategory(new CustomCategoryUIData("Trending", "video"), false);
        List<NetworkState> states = record(listing.getInitialLoad());
        LiveData<PagedList<BaseListVideoUiData>> videos = listing.getVideoList();
        videos.observeForever(list -> { });
        waitUntil(() -> videos.getValue() != null && videos.getValue().size() == vm.getPageSize());
        assertTrue(videos.getValue().get(0) instanceof VideoUIDetail);

        videos.getValue().loadAround(vm.getPageSize() - 1);
        waitUntil(() -> videos.getValue().size() == server.videos().size());
        assertEquals(NetworkStatus.SUCCESS, states.get(states.size() - 1).getStatus());
    }

    @Test
    public void categoryWithNoVideosEndsInTheNoDataState() {
        CategoryViewModel vm = new CategoryViewModel(app);
        VideoListing listing = vm.loadCategory(new CustomCategoryUIData("Trending", "zebra"), false);
        List<NetworkState> states = record(listing.getInitialLoad());
        listing.getVideoList().observeForever(list -> { });
        waitUntil(() -> !states.isEmpty() && states.get(states.size() - 1).getStatus() != NetworkStatus.RUNNING);
        NetworkState last = states.get(states.size() - 1);
        assertEquals(NetworkStatus.FAILED, last.getStatus());
        assertEquals(app.getString(R.string.text_no_data_available), last.getMsg());
    }

    @Test
    public void stoppedServerGivesErrorWithRetryAndRetryRecovers() throws Exception {
        int port = server.port();
        server.stop();
        CategoryViewModel vm = new CategoryViewModel(app);
        VideoListing listing = vm.loadCategory(new CustomCategoryUIData("Trending", "video"), false);
        List<NetworkState> states = record(listing.getInitialLoad());
        LiveData<PagedList<BaseListVideoUiData>> videos = listing.getVideoList();
        videos.observeForever(list -> { });
        waitUntil(() -> !states.isEmpty() && states.get(states.size() - 1).getStatus() == NetworkStatus.FAILED);
        assertTrue(states.get(states.size() - 1).isRetryable());

        server.start(port);
        vm.retry();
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
        assertSame(listing, vm.loadCategory(new CustomCategoryUIData("Trending", "video"), true));
        waitUntil(() -> states.get(states.size() - 1).getStatus() == NetworkStatus.FAILED);

        server.start(port);
        listing.getRetry().invoke();
        waitUntil(() -> videos.getValue() != first && videos.getValue().size() == vm.getPageSize());
        assertEquals(NetworkStatus.SUCCESS, states.get(states.size() - 1).getStatus());
    }

    @Test
    public void searchFindsVideosByTitleWordAndNoneForAnother() {
        SelbeRoViewModel vm = new SelbeRoViewModel(app);
        vm.search("concert");
        waitUntil(() -> vm.getVideoLists().getValue() != null);
        List<VideoUIDetail> found = vm.getVideoLists().getValue().getValue();
        assertEquals(3, found.size());
        for (VideoUIDetail video : found) assertTrue(video.getTitle().toLowerCase().contains("concert"));

        vm.search("zebra");
        waitUntil(() -> status(vm.getUiState()) == NetworkStatus.FAILED);
        assertEquals(app.getString(R.string.text_no_data_available), vm.getUiState().getValue().getValue().getMsg());
    }

    @Test
    public void videoPageShowsDetailsAndRelatedVideos() {
        VideoDetailViewModel vm = new VideoDetailViewModel(app);
        vm.getVideoDetail().observeForever(detail -> { });
        vm.setCurrentVideo("xmus02", null);
        vm.loadVideo("xmus02");
        waitUntil(() -> vm.getVideoDetail().getValue() != null);
        VideoUIDetail detail = vm.getVideoDetail().getValue().getValue();
        assertEquals("Piano night live concert", detail.getTitle());
        assertEquals("xmus02", detail.getVideoId());

        VideoListing related = vm.getVideoListing();
        assertNotNull(related);
        LiveData<PagedList<BaseListVideoUiData>> videos = related.getVideoList();
        videos.observeForever(list -> { });
        waitUntil(() -> videos.getValue() != null && !videos.getValue().isEmpty());
        RelatedVideoUIData first = (RelatedVideoUIData) videos.getValue().get(0);
        assertTrue(first.getVideoId().startsWith("xmus"));
        assertNotEquals("xmus02", first.getVideoId());
        assertNotEquals(first.getVideoId(), first.getThumbnailUrl());
    }

    private static NetworkStatus status(LiveData<SingleUseHolder<NetworkState>> state) {
        SingleUseHolder<NetworkState> holder = state.getValue();
        return holder == null ? null : holder.getValue().getStatus();
    }

    private static List<NetworkState> record(LiveData<SingleUseHolder<NetworkState>> state) {
        List<NetworkState> states = new ArrayList<>();
        state.observeForever(holder -> {
            NetworkState value = holder.take();
            if (value != null) states.add(value);
        });
        return states;
    }

    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
