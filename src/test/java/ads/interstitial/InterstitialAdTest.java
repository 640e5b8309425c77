/*
 * Checks how InterstitialAdViewModel behaves when neither a player-screen interstitial nor list
 * ads fill. Each request is made, the main looper is idled so queued work and LiveData updates
 * finish, and only then are the results checked. The static shown-flags map and the SessionStore
 * singleton carry state between calls. tearDown clears both so one test cannot change whether
 * another makes its request.
 */
package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorviren.common.ads.model.AdState;
import com.dorviren.common.ads.model.AdStatusBase;
import com.dorviren.musicophile.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.prefs.SessionStore;
import media.ListItem;

/** Ads from the app's AD_CONFIG against the ad network stand-in, which never fills. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The map is static, so a flag left by one test would survive into the next test's view
        // model.
        InterstitialAdViewModel.getShownFlagsMap().clear();
        SessionStore.getInstance().remove(SessionStore.SESSION_PLAYED_VIDEO_COUNT_KEY);
        SessionStore.getInstance().remove(SessionStore.PLAYED_VIDEO_THRESHOLD_KEY);
    }

    private List<AdStatusBase> playerInterstitialAfter(InterstitialAdViewModel viewModel, int playedVideos) {
        // The app start is placed ten minutes back before every request, so the two calls in the
        // first test differ only in the played-video count.
        SessionStore.getInstance().put("app_start_time", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(10));
        SessionStore.getInstance().put(SessionStore.SESSION_PLAYED_VIDEO_COUNT_KEY, playedVideos);
        List<AdStatusBase> states = new ArrayList<>();
        // A new observer is added on each call, and LiveData hands a new observer any value it
        // already holds. The second call's list therefore holds one state only because the first
        // call emitted nothing.
        viewModel.getInterstitialLiveData().observeForever(states::add);
        viewModel.maybeShowInterstitial(app, 0, app.getString(R.string.screen_video_player));
        // Idling runs the posted work, so states holds every emission of this request before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return states;
    }

    @Test
    public void thePlayerInterstitialReportsNoFillAndCanBeAskedAgain() {
        InterstitialAdViewModel viewModel = new InterstitialAdViewModel(app);
        // At two played videos the request emits nothing. At three it emits exactly one ERROR
        // state.
        assertTrue(playerInterstitialAfter(viewModel, 2).isEmpty());

        List<AdStatusBase> states = playerInterstitialAfter(viewModel, 3);
        assertEquals(1, states.size());
        assertEquals(AdState.ERROR, states.get(0).getAdState());
        // Handling the error leaves no shown flag under the key "INTERSTITIAL_" plus the player
        // screen name, and no stored threshold, so the interstitial can be requested again.
        states.get(0).handle();
        assertFalse(InterstitialAdViewModel.getShownFlagsMap().containsKey("INTERSTITIAL_" + app.getString(R.string.screen_video_player)));
        assertNull(SessionStore.getInstance().get(SessionStore.PLAYED_VIDEO_THRESHOLD_KEY));
    }

    @Test
    public void listAdsThatDoNotFillLeaveTheListAsItIs() {
        InterstitialAdViewModel viewModel = new InterstitialAdViewModel(app);
        // nCopies repeats one anonymous item six times. Copying it into an ArrayList makes the
        // list mutable, so the size check below shows that no ad rows were inserted.
        List<ListItem> videos = new ArrayList<>(Collections.nCopies(6, new ListItem() { }));
        viewModel.requestAdsForScreen(app.getString(R.string.screen_video_list), videos, "VideoListFragment");
        shadowOf(Looper.getMainLooper()).idle();

        // The flag key joins the passed tag and position 4, and it is recorded even though no ad
        // filled.
        assertTrue(InterstitialAdViewModel.getShownFlagsMap().containsKey("VideoListFragment_4"));
        assertNull(viewModel.getAdListLiveData().getValue());
        assertEquals(6, videos.size());
    }
}
