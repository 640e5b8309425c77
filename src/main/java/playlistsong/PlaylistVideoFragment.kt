/*
 * Shows the videos saved in one playlist, using the list, grid, search and empty-state behaviour
 * of BaseVideoListFragment. Once the view exists, the fragment gets its PlaylistVideoViewModel and
 * observes the playlist's stored rows. On each emission it turns their media ids into full
 * VideoSong records, then shows either the list or the empty state. Sorting is hidden from the
 * menu and favourite changes are ignored.
 */
package playlistsong

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dorviren.musicophile.R
import com.dorviren.musicophile.videolist.VideoListData
import com.dorviren.musicophile.videolist.model.VideoSong
import kotlinx.coroutines.launch
import app.playlist.db.PlaylistVideo
import app.videolist.ui.BaseVideoListFragment

class PlaylistVideoFragment : BaseVideoListFragment() {
    private lateinit var viewModel: PlaylistVideoViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_playlistsong_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is set up here rather than in onCreateView so that viewLifecycleOwner,
        // which the observer in getVideoList needs, is already available.
        setupViewModel()
    }

    private fun setupViewModel() {
        // Scoped to this fragment, so the same view model instance is kept across this fragment's
        // configuration changes.
        viewModel = ViewModelProvider(this)[PlaylistVideoViewModel::class.java]
        getVideoList()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items already in the menu from appearing twice next to the inflated
        // ones.
        menu.clear()
        // Inflate the menu for this fragment
        inflater.inflate(R.menu.video_list_option_menu, menu)
        // Hide the "Sort" menu item (menu_action_sort)
        menu.findItem(R.id.menu_action_sort).isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    // Handle menu item clicks
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Ids not matched below return false without calling super, so other handlers can still
        // process the item.
        when (item.itemId) {
            R.id.menu_action_search -> {
                openSearch()
                return true
            }

            R.id.menu_action_view_grid -> {
                switchToGridView()
                return true
            }

            R.id.menu_action_view_list -> {
                switchToListView()
                return true
            }

            R.id.menu_action_refresh -> {
                refreshVideos()
                return true
            }
        }
        return false
    }

    override fun onAddToPlaylist(
        view: View,
        video: VideoSong,
        itemType: Int,
        options: ArrayList<Pair<Int, Boolean>>?
    ) {
        // The caller's options are ignored; only action 6, disabled, is passed on
        val options = arrayListOf<Pair<Int, Boolean>>()
        options.add(Pair(6, false))
        super.onAddToPlaylist(view, video, itemType, options)
    }

    override fun onFavouriteChanged(video: VideoSong, isFavourite: Boolean) {
        // No action needed for this fragment
    }

    fun isSortEnabled(): Boolean = false

    override fun isFavoriteList(): Boolean = false

    override fun isPlaylistMode(): Boolean = true

    override fun refreshData() = refreshVideos()

    private fun getVideoList() {
        val currentBucketId = playlistName

        // Each call adds an observer bound to the view lifecycle, and every database change to the
        // playlist runs onVideosLoaded again.
        viewModel.observeVideos(currentBucketId).observe(viewLifecycleOwner) { dbVideos ->
            onVideosLoaded(dbVideos)
        }
    }

    private fun onVideosLoaded(videos: List<PlaylistVideo>?) {
        if (videos == null) {
            showEmptyState()
            return
        }

        // The launch is cancelled when the view is destroyed, so the list is never updated on a
        // view that is gone. Each emission starts its own launch.
        viewLifecycleOwner.lifecycleScope.launch {
            val ids = videos.map { it.mediaId }
            val fullVideos = viewModel.fetchVideos(ids)

            // An empty playlist and a lookup that finds none of the ids both end in the empty
            // state.
            if (fullVideos.isNullOrEmpty()) {
                showEmptyState()
            } else {
                showList()
                updateSongs(fullVideos)
            }
        }
    }

    // Refresh the list manually
    private fun refreshVideos() {
        getVideoList()
    }

    fun onRetry() {
        refreshVideos()
    }

    override fun getEmptyMessageRes(): Int = 0

    /**
     * Only the raw resource id is given, and the drawable slot is left null.
     */
    override fun getEmptyImage(): Pair<Int, Drawable?> =
        Pair(R.raw.no_folder_data, null)

    fun isEmptyStateEnabled(): Boolean = true

    override fun getButtonTextRes(): Int =
        R.string.text_empty_playlist_msg

    override fun onEmptyActionClick() {
    }

    override fun shouldShowEmptyAction(): Boolean = false

    override fun getSubtitleRes(): Int =
        R.string.text_empty_playlist_title

    companion object {
        @JvmStatic
        fun newInstance(videoListData: VideoListData): PlaylistVideoFragment {
            val fragment = PlaylistVideoFragment()
            val bundle = Bundle().apply {
                putParcelable("KEY_VIDEO_LIST_DATA", videoListData)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
