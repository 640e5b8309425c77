/*
 * Each edit of the search field restarts search, which shows one of two lists. With an empty query
 * it shows recent searches from the database, matched against the media store. Otherwise it shows
 * a media store query by display name. A tap stores the shown list in the session store, starts
 * the player service on it and records the video as a recent search, and the recent list waits for
 * that write. A fragment with no view shows the option sheet for a row.
 */
package com.dorviren.musicophile.search

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Pair
import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.db.favourite.FavouriteEntity
import app.favourite.FavouriteViewModel
import app.media.MediaQueries
import app.prefs.SessionStore
import app.ui.base.BaseActivity
import app.videolist.VideoListRepo
import app.videolist.ui.BaseVideoListFragment
import com.dorviren.musicophile.R
import com.dorviren.musicophile.db.AppDatabase
import com.dorviren.musicophile.player.service.PlayerService
import com.dorviren.musicophile.search.model.SearchModel
import com.dorviren.musicophile.videolist.model.VideoSong
import folder.ui.SearchAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import recentsearch.RecentSearch

/**
 * The videos' search, opened from the Search item of the video lists: a part of a name lists the
 * matching videos of the media store, an empty query lists the recent searches, newest first.
 */
class VideoSearchActivity : BaseActivity(), SearchAdapter.SearchListener {

    private lateinit var adapter: SearchAdapter
    private lateinit var favouriteViewModel: FavouriteViewModel
    private lateinit var options: SearchOptionsFragment
    private val videoListRepo = VideoListRepo()
    private val recentSearchDao by lazy { AppDatabase.getInstance(this).recentSearchDao }
    /**
     * Only the newest query's coroutine is kept, so an older, slower query cannot overwrite the
     * results of a newer text.
     */
    private var searchJob: Job? = null
    /** The last tap's write; the recent list is read after it. */
    private var recentWrite: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_search_activity)
        setupToolbarTitle(null, R.id.toolbar, true)
        adapter = SearchAdapter(this, this)
        findViewById<RecyclerView>(R.id.recyclerview)!!.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        favouriteViewModel = ViewModelProvider(this).get(FavouriteViewModel::class.java)
        // Favourite rows reduce to their media ids, which the adapter uses to mark its rows.
        favouriteViewModel.favourites.observe(this) { favourites ->
            adapter.setFavouriteIds(ArrayList(favourites.map { it.mediaId }))
        }
        // A fragment restored under the tag is reused after recreation instead of adding a second
        // one. commitNow attaches a new one at once, before any options tap can reach it.
        options = supportFragmentManager.findFragmentByTag("SearchOptionsFragment") as SearchOptionsFragment?
            ?: SearchOptionsFragment().also { supportFragmentManager.beginTransaction().add(it, "SearchOptionsFragment").commitNow() }
        findViewById<EditText>(R.id.editTextSearch)!!.doAfterTextChanged { search(it.toString()) }
        // The empty query at start shows the recent searches.
        search("")
    }

    private fun search(text: String) {
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            if (text.isEmpty()) {
                val recent = loadRecentSearches()
                // The list not shown is cleared before the other is set.
                adapter.setSearchResults(null)
                adapter.setRecentSearches(recent)
            } else {
                // The all-videos query of the lists (the folders the user keeps), by part of the name.
                val query = MediaQueries.getExcludedFoldersQuery()
                query.selection += "AND _display_name LIKE ?"
                // The text goes in as a bound argument with % on both sides, so it matches
                // anywhere in the name: "cat" becomes "%cat%".
                query.selectionArgs = arrayOf("%$text%")
                // Search results carry an age of 0; that argument holds days only for recent rows.
                val results = videoListRepo.getVideosFromMediaStore(query).map { SearchModel(it, 0) }
                adapter.setRecentSearches(null)
                adapter.setSearchResults(results)
            }
        }
    }

    /** The recent searches whose videos the media store still has, each with its age in days. */
    private suspend fun loadRecentSearches(): ArrayList<SearchModel> {
        recentWrite?.join()
        // At most 20 rows, read off the main thread.
        val rows = withContext(Dispatchers.IO) { recentSearchDao.getRecent(20) }
        // No rows means no media store query.
        if (rows.isEmpty()) return ArrayList()
        val songs = videoListRepo.getVideosFromMediaStore(
            MediaQueries.getVideosByIds(rows.joinToString(",") { it.mediaId.toString() }))
        val now = System.currentTimeMillis()
        // Rows keep the DAO's order, and a row whose video the media store no longer returns is
        // dropped. The age is in whole days by integer division, so 36 hours gives 1.
        return rows.mapNotNullTo(ArrayList()) { row ->
            songs.find { it.id == row.mediaId }?.let { song ->
                SearchModel(song, ((now - row.timestamp.toLong()) / DateUtils.DAY_IN_MILLIS).toInt())
                    .apply { recent = true }
            }
        }
    }

    /** Plays the tapped video with the shown list as the play list, as the lists' multi-select play does. */
    override fun onVideoClick(list: List<SearchModel>, isRecentSearch: Boolean, index: Int) {
        // The list is stored before the service starts; KEY_VIDEO_INDEX points into it.
        keepPlayList(list)
        val intent = Intent(this, PlayerService::class.java)
        intent.putExtra("KEY_BUCKET_ID", "multiselect")
        intent.putExtra("KEY_VIDEO_INDEX", index)
        intent.putExtra("KEY_IS_MULTI_SELECT", true)
        intent.putExtra("KEY_PLAY_MODE", 0)
        startService(intent)

        val song = list[index]
        val row = RecentSearch().apply {
            title = song.videoName
            path = song.path
            mediaId = song.id
        }
        // The recent-search write runs on IO after the service start, so playback does not wait
        // for it.
        recentWrite = lifecycleScope.launch(Dispatchers.IO) { recentSearchDao.insert(row) }
    }

    override fun onFavouriteToggled(model: SearchModel, favourite: Boolean) {
        if (favourite) {
            // Adding stores the title and media id; removing goes by the media id only.
            favouriteViewModel.insertFavourite(FavouriteEntity().apply {
                title = model.videoName
                mediaId = model.id
            })
        } else {
            favouriteViewModel.deleteFavourite(model.id)
        }
    }

    /** The shown list as the play list that the player service takes for a multi-select start. */
    private fun keepPlayList(list: List<SearchModel>) = SessionStore.getInstance().apply {
        remove(SessionStore.SELECTED_VIDEO_LIST_KEY)
        // ArrayList(list) stores a copy, so later changes to the passed list do not reach the
        // stored one.
        put(SessionStore.SELECTED_VIDEO_LIST_KEY, ArrayList(list))
    }

    /**
     * The lists' option sheet for the row's video; its plays take the shown list, as a tap does.
     * Rename, delete and remove from a playlist are left out: the search cannot carry them out.
     */
    override fun onOptionsClick(anchor: View, position: Int, itemToSkip: List<SearchModel>) {
        // A position outside the list does nothing.
        val song = itemToSkip.getOrNull(position) ?: return
        keepPlayList(itemToSkip)
        options.onAddToPlaylist(anchor, song, position, arrayListOf(Pair(4, false), Pair(5, false), Pair(7, false)))
    }
}

/**
 * The video lists' option sheet and its actions, for the search's rows; it has no view. Its plays
 * start the play list that the search keeps (the shown list) from the picked video.
 */
class SearchOptionsFragment : BaseVideoListFragment() {
    /**
     * Plays go through the base fragment's startPlayer with the row's position and the picked
     * mode.
     */
    override fun playSongWithMode(position: Int, playMode: Int) = startPlayer(position, true, playMode)
    override fun isFavoriteList() = false
    override fun isPlaylistMode() = false
    /**
     * With no list of its own, these overrides do nothing or return 0, false or null.
     */
    override fun refreshData() {}
    override fun onFavouriteChanged(v: VideoSong, isFavourite: Boolean) {}
    override fun shouldShowEmptyAction() = false
    override fun getEmptyMessageRes() = 0
    override fun getEmptyImage(): Pair<Int, Drawable>? = null
    override fun getButtonTextRes() = 0
    override fun getSubtitleRes() = 0
    override fun onEmptyActionClick() {}
}
