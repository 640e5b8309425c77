/*
 * Tests the online tab of the main screen against a local video server: the category tabs, paging
 * in a category list and recovery from a server error. openOnlineTab builds the main activity,
 * taps the online item and idles the main looper. Every test calls it first, because it sets main,
 * which the other helpers read. categoryList reaches into the tabs fragment's child fragments for
 * a page's list and returns null while any step along the way is missing, so waitUntil can poll
 * it.
 */
package selbero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitUntil;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import com.dorviren.musicophile.R;
import com.dorviren.musicophile.bottomnav.BottomNavActivity;
import com.dorviren.musicophile.selbero.search.OnlineSearchActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.OnlineVideoServer;

/** The online tab of the main screen and its category lists, against the local online-video server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class OnlineTabTest {
    private OnlineVideoServer server;
    /**
     * Set by openOnlineTab and null until then.
     */
    private BottomNavActivity main;

    @Before
    public void setUp() throws Exception {
        server = new OnlineVideoServer();
        System.setProperty("dailymotion.base.url", server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("dailymotion.base.url");
    }

    @Test
    public void onlineTabShowsTrendingAndTheChannels() {
        openOnlineTab();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Trending plus one tab per channel gives five tabs.
        waitUntil(() -> tabs.getTabCount() == 5);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(tabs.getTabAt(i).getText().toString());
        assertEquals(List.of("Trending", "Music", "Sport", "News", "Travel"), names);

        // The search menu item must start OnlineSearchActivity.
        shadowOf(main).clickMenuItem(R.id.menu_action_search);
        assertEquals(OnlineSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryListsItsFirstPageAndLoadsTheSecondOnScroll() {
        openOnlineTab();
        // Each call looks the list up again, since the page fragment may not exist yet; 20 or more
        // items means the first page has loaded.
        waitUntil(() -> categoryList("f0") != null && categoryList("f0").isShown()
                && categoryList("f0").getAdapter().getItemCount() >= 20);
        RecyclerView list = categoryList("f0");
        // Index of the last server video, which is reachable only after more pages load.
        int last = server.videos().size() - 1;
        // Scrolling to the end makes paging fetch the rest.
        list.scrollToPosition(last);
        // Waits until the list holds all of the server's videos and the last one is bound.
        waitUntil(() -> list.getAdapter().getItemCount() == server.videos().size()
                && list.findViewHolderForAdapterPosition(last) != null);

        List<String> titles = new ArrayList<>();
        server.videos().forEach(video -> titles.add(video.get("title").getAsString()));
        // Checks the first and last positions; each title must be one of the server's.
        for (int position : new int[]{0, last}) {
            list.scrollToPosition(position);
            waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
            TextView title = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.videoTitle);
            assertTrue(title.getText().toString(), titles.contains(title.getText().toString()));
        }
    }

    @Test
    public void serverErrorOffersRetryAndRetryRecovers() {
        // The server fails before the tab opens, so the first load fails.
        server.setFailing(true);
        openOnlineTab();
        View retry = main.findViewById(R.id.emptyViewAction);
        waitUntil(() -> retry.isShown());
        // The action button shows the retry string.
        assertEquals(main.getString(R.string.retry), ((TextView) retry).getText().toString());

        server.setFailing(false);
        // Once the server works again, Retry must bring up the five tabs and hide itself.
        retry.performClick();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        waitUntil(() -> tabs.isShown() && tabs.getTabCount() == 5);
        assertTrue(!retry.isShown());
    }

    private void openOnlineTab() {
        main = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        main.findViewById(R.id.navigation_online).performClick();
        // Runs the tab switch on the main looper before tests look for views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView categoryList(String pageTag) {
        Fragment tabsFragment = main.getSupportFragmentManager().findFragmentByTag("SelbeRoTabsFragment");
        // The pages live in the tabs fragment's child fragment manager, not in the activity's.
        Fragment page = tabsFragment == null ? null : tabsFragment.getChildFragmentManager().findFragmentByTag(pageTag);
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView);
    }
}
