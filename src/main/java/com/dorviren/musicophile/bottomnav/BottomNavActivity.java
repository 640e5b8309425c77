/*
 * Builds the main screen's bottom navigation over three tabs, each defined by a matching entry in
 * the two parallel arrays. onCreate hides the tabs the settings or the remote switch leave out,
 * then selects the starting tab; that selection passes through the same listener as a user's tap,
 * so showTab is the one place that swaps the fragment, records the choice in
 * BottomNavActivityViewModel and sets the title. The view model's title LiveData can change the
 * title later. Back is offered first to the shown tab's fragment.
 */
package com.dorviren.musicophile.bottomnav;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.dorviren.musicophile.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.interfaces.BackHandler;
import app.ui.base.BaseActivity;
import bottomnav.BottomNavActivityViewModel;
import bottomnav.BottomNavGalleryFragment;
import bottomnav.BottomNavVideoFragment;
import selbero.ui.SelbeRoTabsFragment;

/**
 * The main screen: the bottom navigation over the videos, gallery and online tabs (menu
 * bottom_nav_menu_items). The tab shown last (LAST_BOTTOM_NAV_FRAGMENT) is shown again, the tabs
 * hidden in the settings (BOTTOM_NAV_OPTIONS) are left out, and Back goes to the shown tab first.
 */
public class BottomNavActivity extends BaseActivity {

    /**
     * Slot i of this array belongs with slot i of TAB_ITEMS, and createTab builds its fragment by
     * the same index; the three must stay in the same order.
     */
    private static final String[] TAB_FRAGMENTS = {"BottomNavVideoFragment", "BottomNavGalleryFragment", "SelbeRoTabsFragment"};
    /**
     * Menu ids of the tabs, in the same order as TAB_FRAGMENTS.
     */
    private static final int[] TAB_ITEMS = {R.id.navigation_videos, R.id.navigation_gallery, R.id.navigation_online};

    private BottomNavActivityViewModel viewModel;
    private BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_nav);
        setupToolbarTitle(getString(R.string.app_name), R.id.toolbar, false);
        viewModel = new ViewModelProvider(this).get(BottomNavActivityViewModel.class);
        // Title changes from the view model reach the toolbar while the activity is at least
        // started.
        viewModel.getTitleLiveData().observe(this, this::setTitle2);

        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        Menu menu = bottomNavigationView.getMenu();
        for (int itemId : TAB_ITEMS) {
            MenuItem item = menu.findItem(itemId);
            // A tab shows when the settings offer it by its menu title; the online tab also needs
            // its remote switch to be on.
            item.setVisible(viewModel.isOptionAvailable(item.getTitle().toString()) && (itemId != R.id.navigation_online || app.videos.api.DailymotionUtils.isSelbeRoEnabled()));
        }
        // Returning true marks the tapped item as selected.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });

        if (savedInstanceState == null) {
            // Only on a fresh start: setSelectedItemId goes through the listener into showTab.
            // After a recreation the fragment manager restores the shown tab, and the total count
            // is not sent a second time.
            bottomNavigationView.setSelectedItemId(firstTab(menu));
            viewModel.sendTotalCountTracking();
        }
    }

    /** The tab shown last, when it is still offered; else the first offered tab. */
    private int firstTab(Menu menu) {
        // Example: last is "BottomNavGalleryFragment" with gallery shown, giving
        // navigation_gallery; with gallery hidden, the first shown tab, such as videos, is chosen;
        // with none shown, the videos id is returned.
        String last = viewModel.getLastFragment();
        for (int i = 0; i < TAB_ITEMS.length; i++) {
            if (TAB_FRAGMENTS[i].equals(last) && menu.findItem(TAB_ITEMS[i]).isVisible()) {
                return TAB_ITEMS[i];
            }
        }
        for (int itemId : TAB_ITEMS) {
            if (menu.findItem(itemId).isVisible()) return itemId;
        }
        return TAB_ITEMS[0];
    }

    private void showTab(int itemId) {
        // The search stops at the last slot, so navigation_online, or any id not matched earlier,
        // gives index 2.
        int index = 0;
        while (index < TAB_ITEMS.length - 1 && TAB_ITEMS[index] != itemId) index++;
        viewModel.setSelectedIndex(index);
        String tag = TAB_FRAGMENTS[index];
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment still registered under the tab's tag; replace removes what the
        // container held, so a tab left earlier is usually built again.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createTab(index);
        }
        fragmentManager.beginTransaction().replace(R.id.bottomNavContainer, fragment, tag).commit();
        // Saved so that firstTab can restore this tab on the next launch.
        viewModel.saveLastFragmentAsync(tag);
        // The title is the tapped item's menu title.
        setTitle2(bottomNavigationView.getMenu().findItem(itemId).getTitle().toString());
    }

    private static Fragment createTab(int index) {
        if (index == 0) return BottomNavVideoFragment.Companion.create();
        // Index 1 is gallery, and any other index is the online tab.
        return index == 1 ? BottomNavGalleryFragment.Companion.newInstance() : SelbeRoTabsFragment.Factory.create();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bottom_nav_options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // The settings screen can change which tabs are offered.
            startActivity(new android.content.Intent(this, com.dorviren.musicophile.settings.SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back goes to the shown tab first; when it does not take it, the screen closes. */
    @Override
    protected void onBackAction() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.bottomNavContainer);
        // Only a resumed fragment is asked, so a fragment on its way in or out cannot take Back.
        if (fragment instanceof BackHandler && fragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED
                && ((BackHandler) fragment).onBackPressed()) {
            return;
        }
        super.onBackAction();
    }
}
