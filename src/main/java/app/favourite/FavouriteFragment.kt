/*
 * Shows the user's favourite videos as a list built on BaseVideoListFragment. Favourite rows come
 * from FavouriteViewModel as LiveData; each delivery goes to onChanged, which turns the rows into
 * VideoSong items in a coroutine and shows either the list or the empty state. Refresh, the
 * refresh menu item and changes to the SORT_BY or ORDER_BY preferences all reload by registering
 * the observer again. Adding or removing a favourite goes through the view model and logs an
 * analytics event.
 */
package app.favourite

import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import analytics.Analytics
import app.db.favourite.FavouriteEntity
import app.videolist.ui.BaseVideoListFragment
import com.dorviren.musicophile.R
import com.dorviren.musicophile.videolist.model.VideoSong
import kotlinx.coroutines.launch

class FavouriteFragment :
    BaseVideoListFragment(), Observer<List<FavouriteEntity>> {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Set in onViewCreated; observeFavourites and every callback that uses it must run after that.
     */
    private lateinit var viewModel: FavouriteViewModel

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences,
        key: String?
    ) {
        super.onSharedPreferenceChanged(sharedPreferences, key)
        // Other preference keys are left to the base class alone.
        if (key == "SORT_BY" || key == "ORDER_BY") {
            reloadFavourites()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)
            .get(FavouriteViewModel::class.java)
        observeFavourites()
    }

    override fun onChanged(list: List<FavouriteEntity>) {
        // Empty rows skip the coroutine and go straight to the empty state.
        if (list.isNullOrEmpty()) {
            showEmptyState()
            return
        }

        // Tied to the view's lifecycle, so the coroutine is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val favouriteSongs = viewModel.loadFavouriteVideos(list)
            // Rows can be present but the lookup can still return nothing, so the empty state is
            // checked again here.
            if (favouriteSongs.isEmpty()) {
                showEmptyState()
            } else {
                showList()
                updateSongs(favouriteSongs)
            }
        }
    }

    // Favourites offer only option 7, whatever options were passed in.
    override fun onAddToPlaylist(
        view: View,
        selectedSong: VideoSong,
        index: Int,
        options: ArrayList<Pair<Int, Boolean>?>?
    ) {
        val removeFavouriteOnly = arrayListOf<Pair<Int, Boolean>?>(
            Pair(7, false)
        )
        super.onAddToPlaylist(view, selectedSong, index, removeFavouriteOnly)
    }

    override fun onFavouriteChanged(
        selectedSong: VideoSong,
        isAddedToFav: Boolean
    ) {
        // The chosen string is also the analytics event name logged below.
        val action = if (isAddedToFav) {
            viewModel.insertFavourite(
                toFavouriteEntity(selectedSong)
            )
            "add_to_fav"
        } else {
            viewModel.deleteFavourite(selectedSong.id)
            "remove_from_fav"
        }
        Analytics.logEvent(
            action,
            Analytics.screenParams(
                FavouriteFragment::class.java.simpleName
            )
        )
    }

    fun isLoadMoreEnabled(): Boolean = false
    fun isRefreshEnabled(): Boolean = true
    override fun isFavoriteList(): Boolean = true
    override fun isPlaylistMode(): Boolean = false

    override fun shouldShowEmptyAction(): Boolean = false

    override fun onEmptyActionClick() {
    }

    override fun getSubtitleRes(): Int = R.string.text_no_fav_videos
    override fun getButtonTextRes(): Int = R.string.text_no_fav_video_msg
    override fun getEmptyMessageRes(): Int = 0
    /**
     * The empty state uses the raw animation resource and no drawable.
     */
    override fun getEmptyImage(): Pair<Int?, Drawable?> = Pair(R.raw.no_fav_lottie_anim, null)

    override fun refreshData() {
        reloadFavourites()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled items return true; anything else returns false, per the Android menu contract.
        when (item.itemId) {
            R.id.menu_action_refresh -> {
                reloadFavourites()
            }

            R.id.menu_action_sort -> {
                showSortDialog()
            }

            R.id.menu_action_search -> {
                openSearch()
            }

            R.id.menu_action_view_list -> {
                switchToListView()
            }

            R.id.menu_action_view_grid -> {
                switchToGridView()
            }
            else -> return false
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears items already in the menu so inflating does not add them a second time.
        menu.clear()
        inflater.inflate(R.menu.video_list_option_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun observeFavourites() {
        // Removing first makes the next observe a fresh registration, which delivers the current
        // list to onChanged again; that replay is what reloads the screen.
        viewModel.favourites.removeObservers(viewLifecycleOwner)
        viewModel.favourites.observe(viewLifecycleOwner, this)
    }

    /**
     * Makes no direct database call; it depends on the re-registration replaying the latest rows
     * so the video lookup runs again.
     */
    private fun reloadFavourites() {
        observeFavourites()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.video_list_fragment, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they are dropped before a new view is
        // created.
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only successful lookups are cached; a miss, or a null view before onCreateView or after
     * onDestroyView, returns null and is looked up again next call.
     */
    override fun findCachedView(viewId: Int): View? {
        return viewCache[viewId]
            ?: getView()?.findViewById<View>(viewId)?.also {
                viewCache[viewId] = it
            }
    }

    companion object {

        @JvmStatic
        fun newInstance(): FavouriteFragment {
            return FavouriteFragment()
        }
    }
}
