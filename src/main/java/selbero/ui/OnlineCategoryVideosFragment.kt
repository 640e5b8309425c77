/*
 * Shows the paged video list for one category taken from the fragment arguments, and opens a
 * player when a video is tapped. onCreate asks the CategoryViewModel for a listing. Its videoList
 * feeds a VideoListAdapter built on the first page, initialLoad switches between shimmer, list and
 * empty view, and networkState goes to the adapter. Pull-to-refresh reloads with forceRefresh, and
 * the empty view's button calls the view model's retry.
 */
package selbero.ui

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.Analytics
import app.state.SingleUseHolder
import app.extensions.setVisible
import app.extensions.show
import app.videolist.ui.CachedViewFragment
import app.videos.api.NetworkState
import app.videos.api.NetworkStatus
import com.airbnb.lottie.LottieAnimationView
import com.dorviren.musicophile.R
import com.dorviren.musicophile.selbero.DailymotionVideoPlayerActivity
import com.dorviren.musicophile.selbero.model.BaseCategoryUIData
import com.dorviren.musicophile.selbero.model.BaseListVideoUiData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout

/*
 * Video list specific to a category(tab)
 */
class OnlineCategoryVideosFragment : CachedViewFragment(),
    VideoListAdapter.OnItemClickListener {

    private var viewModel: CategoryViewModel? = null
    private var adapter: VideoListAdapter? = null
    private val recyclerView get() = findCachedView(R.id.recyclerView) as RecyclerView
    private val swipeRefresh get() = findCachedView(R.id.swipeRefresh) as SwipeRefreshLayout
    private val shimmer get() = findCachedView(R.id.shimmer) as ShimmerFrameLayout
    private val emptyView get() = findCachedView(R.id.emptyView)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.online_category_specific_videos_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // On the first view creation adapter is still null, so the list stays empty until the
        // first page arrives; a recreated view gets the existing adapter back.
        recyclerView.adapter = adapter
        swipeRefresh.setOnRefreshListener { reloadCategory() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The category must have been stored by newInstance, or the !! throws. Loading starts
        // before any view exists, but LiveData observers bound to this fragment deliver only once
        // it is started, which is after onViewCreated.
        val categoryUIData = arguments!!.get(CATEGORY) as BaseCategoryUIData
        viewModel = ViewModelProvider(this)[CategoryViewModel::class.java]
        loadCategory(categoryUIData)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemClick(position: Int, item: BaseListVideoUiData) {
        val categoryUIData = arguments!!.get(CATEGORY) as BaseCategoryUIData
        // The event records the tapped position, the category's name and the view model's page
        // size; the player then receives only the video's id under the VIDEO_ID extra.
        Analytics.logNamedEvent(
            "online_videos",
            Analytics.createVideoClickEvent(
                position.toLong(),
                categoryUIData.name,
                viewModel!!.getPageSize())
        )

        val intent = Intent(activity, DailymotionVideoPlayerActivity::class.java)
        intent.putExtra("VIDEO_ID", item.getVideoId())
        startActivity(intent)
    }

    /**
     * A null listing from the view model leaves everything unchanged; forceRefresh is false on the
     * first load and true for pull-to-refresh.
     */
    private fun loadCategory(categoryUIData: BaseCategoryUIData, forceRefresh: Boolean = false) {
        viewModel!!.loadCategory(categoryUIData, forceRefresh)?.apply {
            videoList?.observe(this@OnlineCategoryVideosFragment) { videos ->
                // The adapter is created once and retries through the listing that delivered the first page
                if (adapter == null) {
                    adapter = VideoListAdapter(this@OnlineCategoryVideosFragment, retry)
                    recyclerView.adapter = adapter
                }
                adapter!!.submitList(videos)
            }
            initialLoad?.observe(this@OnlineCategoryVideosFragment, ::onListStateChanged)
            networkState?.observe(this@OnlineCategoryVideosFragment, ::onVideosUpdated)
        }
    }

    /**
     * Only a non-null take() result changes the screen. RUNNING shows and animates the shimmer,
     * SUCCESS shows the list, FAILED shows the empty view, and any other status hides all three.
     */
    private fun onListStateChanged(holder: SingleUseHolder<NetworkState>) {
        holder.take()?.apply {
            shimmer.let { if (status == NetworkStatus.RUNNING) it.startShimmer() else it.stopShimmer() }
            shimmer.setVisible(status == NetworkStatus.RUNNING)
            emptyView.setVisible(status == NetworkStatus.FAILED)
            recyclerView.setVisible(status == NetworkStatus.SUCCESS)

            // The spinner stops once loading ends either way, so a failed pull-to-refresh does not
            // keep spinning.
            if (status != NetworkStatus.RUNNING) {
                swipeRefresh.isRefreshing = false
            }

            if (status == NetworkStatus.FAILED) {
                showEmptyView(msg, isRetryable, drawableResource)
            }
        }
    }

    /**
     * While adapter is still null, before the first page has arrived, the state is dropped.
     */
    private fun onVideosUpdated(holder: SingleUseHolder<NetworkState>) {
        holder.take()?.apply {
            adapter?.setNetworkState(this)
        }
    }

    /**
     * A null or empty message leaves the empty view untouched. A non-null drawable wins over the
     * animation resource, and a resource of 0 means none: Pair(0, null) only makes the animation
     * view visible.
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

    private fun onRetryClicked(view: View) {
        viewModel?.retry()
    }

    private fun reloadCategory() {
        val categoryUIData = arguments!!.get(CATEGORY) as BaseCategoryUIData
        loadCategory(categoryUIData, true)
    }

    companion object Factory {
        /**
         * The category is stored as a Parcelable under CATEGORY, which onCreate, onItemClick and
         * reloadCategory read back.
         */
        fun newInstance(categoryUIData: BaseCategoryUIData): OnlineCategoryVideosFragment {
            val args = Bundle()
            args.putParcelable(CATEGORY, categoryUIData)
            return OnlineCategoryVideosFragment().apply {
                arguments = args
            }
        }

        private const val CATEGORY = "category"
    }
}
