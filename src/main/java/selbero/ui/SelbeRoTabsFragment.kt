/*
 * Hosts a tab strip over a ViewPager2 of category pages whose categories come from a
 * ChannelListViewModel. onCreate observes the view model's status and channel list and starts
 * loadChannels. The status switches between a loading animation, the content and an empty view
 * whose retry reloads the channels. Each new category list goes to the pager adapter, tab titles
 * come from the view model by position, and tab text changes font as tabs are selected. The menu's
 * search action opens the search screen.
 */
package selbero.ui

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import analytics.Analytics
import app.state.SingleUseHolder
import app.util.MediaHelper
import app.extensions.setVisible
import app.extensions.show
import app.videolist.ui.CachedViewFragment
import app.videos.api.NetworkState
import app.videos.api.NetworkStatus
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dorviren.musicophile.R
import com.dorviren.musicophile.selbero.model.BaseCategoryUIData
import com.dorviren.musicophile.selbero.search.OnlineSearchActivity
import androidx.viewpager2.widget.ViewPager2

class SelbeRoTabsFragment : CachedViewFragment() {
    private lateinit var mViewModel: ChannelListViewModel
    private var pagerAdapter: CategoryPagerAdapter? = null
    /**
     * Keeps one page on each side of the current one alive in the pager.
     */
    private val offscreenPageLimit = 1
    private val viewPager get() = findCachedView(R.id.viewPager) as ViewPager2
    private val tabLayout get() = findCachedView(R.id.tabLayout) as TabLayout
    private val lottieLoading get() = findCachedView(R.id.lottieLoading)
    private val contentLayout get() = findCachedView(R.id.contentLayout)
    private val emptyView get() = findCachedView(R.id.emptyView)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_nav_online_video_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Swiping is turned off, so pages change only through the tabs.
        viewPager.isUserInputEnabled = false
        pagerAdapter = CategoryPagerAdapter(this)
        viewPager.offscreenPageLimit = offscreenPageLimit
        viewPager.adapter = pagerAdapter
        tabLayout.addOnTabSelectedListener(TabFontListener())
        // The mediator is attached after the pager's adapter is set, since it needs one; it makes
        // one tab per page and titles it from the view model by position.
        TabLayoutMediator(tabLayout, viewPager) { tab: TabLayout.Tab, position: Int ->
            tab.text =  mViewModel.getCategoryTitle(position)
        }.attach()
        // A recreated view gets a new, empty adapter, so categories already loaded are applied here.
        mViewModel.channelsLiveData.value?.let(::onTabsChanged)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The view model is set before the observers and the load, and onViewCreated, which runs
        // later, relies on it. Observers bound to this fragment deliver only once it is started,
        // after its view exists.
        mViewModel = ViewModelProvider(this)[ChannelListViewModel::class.java]
        mViewModel.statusLiveData.observe(this, ::onStatusChanged)
        mViewModel.channelsLiveData.observe(this, ::onTabsChanged)
        mViewModel.loadChannels()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the search item is handled; returning false leaves any other item to other
        // handlers.
        if (item.itemId == R.id.menu_action_search) {
            openSearch()
            Analytics.logEvent(Analytics.createEvent("search", SelbeRoTabsFragment::class.java.simpleName))

            return true
        }

        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves only the items of online_video_option_menu in the menu.
        menu.clear()
        inflater.inflate(R.menu.online_video_option_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun openSearch() {
        // Search opens only while MediaHelper reports the activity alive.
        if (MediaHelper.isActivityAlive(activity)) {
            startActivity(Intent(activity, OnlineSearchActivity::class.java))
        }
    }

    /**
     * A null take() result changes nothing; otherwise RUNNING shows the loading animation, SUCCESS
     * the content and FAILED the empty view, with the other two hidden.
     */
    private fun onStatusChanged(holder: SingleUseHolder<NetworkState>) {
        holder.take()?.let{
            lottieLoading.setVisible(it.status == NetworkStatus.RUNNING)
            contentLayout.setVisible(it.status == NetworkStatus.SUCCESS)
            emptyView.setVisible(it.status == NetworkStatus.FAILED)

            if (it.status == NetworkStatus.FAILED) {
                showEmptyView(it.msg, it.isRetryable, it.drawableResource)
            }
        }
    }

    /**
     * pagerAdapter is null until onViewCreated; margins are set afterwards so they apply to the
     * tabs present after the update.
     */
    private fun onTabsChanged(tabs: List<BaseCategoryUIData>) {
        pagerAdapter?.setCategories(tabs)
        applyTabMargins(tabLayout)
    }

    /**
     * Assumes the TabLayout's first child is the strip holding one view per tab. Each tab gets
     * small top and bottom margins and an extra-small right margin; only the first also gets a
     * small left margin, so with three tabs the left margins are small, 0, 0.
     */
    private fun applyTabMargins(layout: TabLayout) {
        for (i in 0 until layout.tabCount) {
            val tabView = (layout.getChildAt(0) as ViewGroup).getChildAt(i)
            val smallEven = resources.getDimensionPixelSize(R.dimen.small_even);
            val extraSmallEven = resources.getDimensionPixelSize(R.dimen.extra_small_even);
            val params = tabView.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(if (i == 0) smallEven else 0,
                smallEven, extraSmallEven, smallEven)
            tabView.requestLayout()
        }
    }

    /**
     * A null or empty message leaves the empty view untouched; a non-null drawable is shown in
     * preference to the animation resource, and a resource of 0 shows the animation view with
     * nothing set.
     */
    private fun showEmptyView(
        message: String?,
        retryable: Boolean,
        lottie: Pair<Int, Drawable?>?
    ) {
        if (!message.isNullOrEmpty()) {
            emptyView?.apply {
                findViewById<TextView>(R.id.textViewEmptyView)!!.text = message

                findViewById<TextView>(R.id.emptyViewAction)!!.apply {
                    setVisible(retryable)
                    text = getString(R.string.retry)
                    setOnClickListener(::onRetryClicked)
                }

                lottie?.apply {
                    val lottieEmptyView = findViewById<LottieAnimationView>(R.id.lottieEmptyView)!!
                    lottieEmptyView.show()

                    if (second != null) {
                        lottieEmptyView.setImageDrawable(second)
                    } else if (first != 0) {
                        lottieEmptyView.setAnimation(first)
                        lottieEmptyView.playAnimation()
                    }
                }
            }
        }
    }

    /**
     * Retry runs the same channel load that onCreate starts.
     */
    private fun onRetryClicked(view: View) {
        mViewModel.loadChannels()
    }

    /**
     * Finds the tab's text by position: inside the strip each tab view must be a LinearLayout
     * whose child at index 1 is the TextView. The selected tab gets the semi-bold font and the tab
     * being left the regular one; reselecting changes nothing, and context!! needs the fragment
     * attached.
     */
    inner class TabFontListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val textView = ((tabLayout.getChildAt(0) as ViewGroup)
                .getChildAt(tab.position) as LinearLayout).getChildAt(1) as TextView
            textView.typeface = ResourcesCompat.getFont(context!!,R.font.font_comfortaa_semi_bold)
        }

        override fun onTabReselected(tab: TabLayout.Tab) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            val textView = ((tabLayout.getChildAt(0) as ViewGroup)
                .getChildAt(tab.position) as LinearLayout).getChildAt(1) as TextView
            textView.typeface = ResourcesCompat.getFont(context!!,R.font.font_comfortaa_regular)
        }
    }

    companion object Factory {
        fun create(): SelbeRoTabsFragment = SelbeRoTabsFragment()
    }
}
