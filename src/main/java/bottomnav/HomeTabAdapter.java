/*
 * Feeds a four-page ViewPager2 whose tab order comes from the comma-separated TAB_ORDER
 * preference, or from pref_home_tabs when that preference is empty. refreshTabs reloads the names
 * and then notifies the adapter. Each page is mapped to a fragment by comparing its name, ignoring
 * case, with the tab name strings. Page ids come from name hashes, and containsItem checks them
 * against the current names, so a reordered set keeps its fragments.
 */
package bottomnav;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import prefs.AppPreferences;

import app.favourite.FavouriteFragment;

import app.videolist.VideoListFragment;

import videofolder.view.VideoFolderFragment;

import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.playlist.PlaylistFragment;

import java.util.Arrays;
import java.util.List;

public class HomeTabAdapter extends FragmentStateAdapter {

    /**
     * Replaced on every load; Arrays.asList gives a fixed-size list.
     */
    public List<String> tabNames;

    public HomeTabAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        loadTabNames();
    }

    public void refreshTabs() {
        loadTabNames();
        // Names must be reloaded before notifying, or the adapter would recompute ids from the old
        // order.
        notifyDataSetChanged();
    }

    public void loadTabNames() {
        String tabOrder = AppPreferences.getString("TAB_ORDER");
        if (TextUtils.isEmpty(tabOrder)) {
            tabNames = Arrays.asList(CommonApp.getContext().getResources().getStringArray(R.array.pref_home_tabs));
        } else {
            // Split does no trimming, so "A, B" yields " B", which matches no tab name and shows
            // the video list; trailing empty entries are dropped.
            tabNames = Arrays.asList(tabOrder.split(","));
        }
    }

    public Fragment fragmentForTab(int position) {

        String tab = tabNames.get(position);

        Fragment fragment;

        if (tab.equalsIgnoreCase(CommonApp.getContext().getString(R.string.tab_name_folder))) {
            fragment = new VideoFolderFragment();
        } else if (tab.equalsIgnoreCase(CommonApp.getContext().getString(R.string.tab_name_playlist))) {
            fragment = new PlaylistFragment();
        } else if (tab.equalsIgnoreCase(CommonApp.getContext().getString(R.string.tab_name_fav))) {
            fragment = FavouriteFragment.newInstance();
        } else {
            // Any other tab shows the video list
            fragment = VideoListFragment.newInstance(null);
        }

        return fragment;
    }

    @Override
    public int getItemCount() {
        // Fixed at four, so a saved order or resource array needs at least four names or
        // get(position) throws for later pages.
        return 4;
    }

    /** Each page is keyed by its tab's name, so a new order moves the pages along with the titles. */
    @Override
    public long getItemId(int position) {
        // Duplicate names give the same id.
        return tabNames.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        // An id whose name is no longer in the order returns false, so FragmentStateAdapter drops
        // that page's fragment.
        for (String tab : tabNames) {
            if (tab.hashCode() == itemId) return true;
        }
        return false;
    }

    @Override
    public Fragment createFragment(int position) {
        return fragmentForTab(position);
    }
}
