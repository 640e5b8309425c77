/*
 * Hosts a tabbed gallery: a ViewPager2 fed by GalleryTabAdapter, with a TabLayout whose labels
 * come from the adapter's tab names. Back presses, tab changes and action-mode cleanup are
 * forwarded to whichever child fragments are currently RESUMED. The options menu is built
 * asynchronously once the fragment's ViewModel reports whether search should show. Choosing the
 * search item opens PhotoSearchActivity and sends an analytics event.
 */
package bottomnav

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.dorviren.musicophile.R.id as ViewIds
import app.ui.base.FileActionFragment
import app.videolist.ui.VideoFolderBaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dorviren.gallery.search.PhotoSearchActivity
import com.dorviren.musicophile.R
import kotlinx.coroutines.launch
import analytics.Analytics
import app.interfaces.BackHandler

class BottomNavGalleryFragment : VideoFolderBaseFragment() {

    private var viewModel: BottomNavGalleryViewModel? = null

    fun getMenuResId() = -1
    fun getTitleResId() = -1
    fun getSubtitleResId() = -1
    fun getToolbarIcon(): Pair<Int, Drawable?>? = null
    fun setupToolbar() {

    }
    fun showBackButton(): Boolean = false

    // The empty state of the file-action base, which this host of tabs never shows.
    override fun getEmptyMessageRes(): Int = -1
    override fun getSubtitleRes(): Int = -1
    override fun getButtonTextRes(): Int = -1
    override fun shouldShowEmptyAction(): Boolean = false
    override fun onEmptyActionClick() {
    }
    override fun getEmptyImage(): Pair<Int, Drawable>? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the search item is handled and consumed with true; every other item returns false
        // without reaching the superclass.
        return if (item.itemId == R.id.menu_action_search) {
            openSearch()
            val bundle = Analytics.createBundle(
                "search", BottomNavGalleryFragment::class.java.simpleName
            )
            Analytics.sendEvent(bundle)
            true
        } else {
            false
        }
    }

    override fun openSearch() {
        val searchIntent = Intent(context, PhotoSearchActivity::class.java)
        startActivity(searchIntent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewPager = requireView().findViewById<ViewPager2>(ViewIds.view_pager)!!
        val adapter = GalleryTabAdapter(childFragmentManager, lifecycle)
        viewPager.adapter = adapter
        // Keeps one page on each side of the current one alive besides the visible page.
        viewPager.offscreenPageLimit = 1

        val tabLayout = requireView().findViewById<TabLayout>(ViewIds.tab_layout)!!
        // attach() builds one tab per adapter page and labels tab n with getTabNames()[n], so that
        // list must have at least as many entries as the adapter has pages.
        TabLayoutMediator(tabLayout, viewPager) { tab: TabLayout.Tab, position: Int ->
            tab.setText(adapter.getTabNames()!![position])
        }.attach()

        requireView().findViewById<TabLayout>(ViewIds.tab_layout)!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // Switching tabs ends any open action mode in resumed FileActionFragment children, so
            // a selection begun on one page does not carry over.
            override fun onTabSelected(tab: TabLayout.Tab) {
                for (fragment in childFragmentManager.getFragments()) {
                    if (fragment.lifecycle.currentState === Lifecycle.State.RESUMED) {
                        if (fragment is FileActionFragment) {
                            fragment.cleanupActionMode()
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Do nothing
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // Do nothing
            }
        })
    }

    override fun onBackPressed(): Boolean {
        // The first resumed child that is a BackHandler decides alone: its result is returned even
        // when it is false, so super.onBackPressed() runs only when no such child exists.
        for (fragment in childFragmentManager.getFragments()) {
            if (fragment.lifecycle
                    .currentState === Lifecycle.State.RESUMED && fragment is BackHandler
            ) {
                return (fragment as BackHandler).onBackPressed()
            }
        }
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for the framework to call onCreateOptionsMenu and onOptionsItemSelected here.
        setHasOptionsMenu(true)
        val factory = ViewModelProvider(this)
        // The ViewModel is scoped to this fragment, so it survives configuration changes but not
        // the fragment's removal.
        val viewModel = factory.get(BottomNavGalleryViewModel::class.java)
        this.viewModel = viewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_nav_gallery_fragment_layout, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflation waits for the ViewModel's answer, and no menu is built while viewModel is
        // null. The inner launch moves the work back onto the lifecycle scope's main dispatcher,
        // and menu.clear() stops a repeated callback from adding the items twice.
        lifecycleScope.launchWhenCreated {
            viewModel?.shouldShowSearchOption { show: Boolean ->
                lifecycleScope.launch {
                    menu.clear()
                    inflater.inflate(R.menu.gallery_option_menu, menu)
                    val searchItem = menu.findItem(R.id.menu_action_search)
                    searchItem.isVisible = show
                    super@BottomNavGalleryFragment.onCreateOptionsMenu(menu, inflater)
                }
            }
        }
    }

    override fun cleanupActionMode() {
        // The host's own action mode is cleared first, then each resumed FileActionFragment
        // child's.
        super.cleanupActionMode()
        for (fragment in childFragmentManager.fragments) {
            if (fragment.lifecycle.currentState === Lifecycle.State.RESUMED) {
                if (fragment is FileActionFragment) {
                    fragment.cleanupActionMode()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): BottomNavGalleryFragment {
            return BottomNavGalleryFragment()
        }
    }
}
