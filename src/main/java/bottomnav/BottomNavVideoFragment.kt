/*
 * Shows a tabbed video screen in which a ViewPager2 with a HomeTabAdapter is linked to a
 * TabLayout. Back presses, tab reselection and action-mode cleanup go to the child page that is
 * currently resumed. Views are found through an id-keyed cache that is cleared in onDestroyView. A
 * TAB_ORDER preference change makes the adapter rebuild its tabs. The empty-state hooks return
 * fixed values.
 */
package bottomnav

import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import app.interfaces.BackHandler
import app.ui.base.FileActionFragment
import app.videolist.ui.VideoFolderBaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dorviren.musicophile.R

class BottomNavVideoFragment : VideoFolderBaseFragment() {
	private val pageLimit = 1
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val view = inflater.inflate(R.layout.bottom_nav_video_fragment_layout, container, false)
		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupViewPager()
	}

	private fun setupViewPager() {
		val viewPager = findCachedView(R.id.viewPager) as ViewPager2
		val videosViewPagerAdapter = HomeTabAdapter(childFragmentManager, lifecycle)
		viewPager.adapter = videosViewPagerAdapter
		// Keeps one page on each side of the current one alive offscreen.
		viewPager.offscreenPageLimit = pageLimit
		// Each tab's text comes from tabNames at the same position, so tabNames needs an entry for
		// every page the adapter reports.
		TabLayoutMediator(findCachedView(R.id.tabLayout) as TabLayout, viewPager) { tab, position ->
			bindTabTitle(videosViewPagerAdapter, tab, position)
		}.attach()
		(findCachedView(R.id.tabLayout) as TabLayout)
			.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
				override fun onTabSelected(tab: TabLayout.Tab?) {}
				override fun onTabUnselected(tab: TabLayout.Tab?) {}
				// Reselecting the current tab ends action mode in any resumed child page that
				// handles file actions.
				override fun onTabReselected(tab: TabLayout.Tab?) {
					childFragmentManager.fragments.forEach { fragment ->
						if (fragment.lifecycle.currentState == Lifecycle.State.RESUMED && fragment is FileActionFragment) {
							fragment.cleanupActionMode()
						}
					}
				}
			})
	}

	override fun onBackPressed(): Boolean {
		// The first resumed BackHandler child decides the result, even when it returns false. The
		// base handler runs only when no such child exists.
		childFragmentManager.fragments.forEach { fragment ->
			if (fragment.lifecycle.currentState == Lifecycle.State.RESUMED && fragment is BackHandler) {
				val backPressed = fragment.onBackPressed()
				return backPressed
			}
		}
		return super.onBackPressed()
	}

	override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
		super.onSharedPreferenceChanged(sharedPreferences, key)
		// The key is matched ignoring case, so "tab_order" also triggers a refresh.
		if ("TAB_ORDER".equals(key, true)) {
			val adapter = (findCachedView(R.id.viewPager) as ViewPager2).adapter as HomeTabAdapter
			adapter.refreshTabs()
		}
	}

	override fun cleanupActionMode() {
		super.cleanupActionMode()
		childFragmentManager.fragments.forEach { fragment ->
			if (fragment.lifecycle.currentState == Lifecycle.State.RESUMED && fragment is FileActionFragment) {
				fragment.cleanupActionMode()
			}
		}
	}

	private fun bindTabTitle(
		videosViewPagerAdapter: HomeTabAdapter,
		tab: TabLayout.Tab,
		i: Int
	) {
		tab.text = videosViewPagerAdapter.tabNames[i]
	}

	/**
	 * Holds views from the current view hierarchy, so it must be emptied when that hierarchy is
	 * destroyed or it would hand out stale views.
	 */
	private var viewCache: MutableMap<Int, View> = mutableMapOf()
	override fun clearViewCache() {
		viewCache.clear()
	}

	override fun findCachedView(id: Int): View? {
		// Use cached view if available
		viewCache[id]?.let { return it }
		// Fallback to findViewById and cache
		val foundView = this@BottomNavVideoFragment.view?.findViewById<View>(id)
		// Misses are not cached, so an absent view is searched for again on every call.
		if (foundView != null) viewCache[id] = foundView
		return foundView
	}

	override fun onDestroyView() {
		super.onDestroyView()
		clearViewCache()
	}

	override fun getEmptyMessageRes(): Int {
		return -1
	}

	override fun getSubtitleRes(): Int {
		return -1
	}

	override fun getButtonTextRes(): Int {
		return -1
	}

	override fun shouldShowEmptyAction(): Boolean {
		return false
	}

	override fun onEmptyActionClick() {
	}

	override fun getEmptyImage(): Pair<Int, Drawable>? {
		return null
	}

	companion object {
		fun create(): BottomNavVideoFragment = BottomNavVideoFragment()
	}
}
