/*
 * Keeps the player screen's video list and favourite state, filling one shared LiveData list from
 * several sources. Each load method runs a coroutine in viewModelScope, mostly on the IO
 * dispatcher, and posts its result to videoList, so whichever load finishes last decides what
 * observers see. Favourite flags are cached in a map fed only by updateFavourites, while
 * loadFavouriteVideos reuses the cached favourites list. Insert and delete calls write through the
 * repositories and leave both local caches untouched.
 */
package app.player.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.settings.ConnectionChecker
import app.db.favourite.FavouriteEntity
import app.db.recentactivity.RecentActivity
import app.db.recentactivity.RecentActivityRepository
import app.favourite.FavouriteRepository
import scanner.FolderScanner
import app.videolist.VideoListRepo
import com.dorviren.musicophile.videolist.model.VideoSong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import playlistsong.PlaylistVideoRepo

class PlayerServiceViewModel(application: Application) : AndroidViewModel(application) {
    private val connectionChecker = ConnectionChecker()
    private val videoRepository = VideoListRepo()
    private val favouriteRepository = FavouriteRepository(application, videoRepository)
    private val playlistRepository = PlaylistVideoRepo(application)
    private val recentActivityRepository = RecentActivityRepository(application)

    private val videoList = MutableLiveData<MutableList<VideoSong>>()
    fun getVideoList(): MutableLiveData<MutableList<VideoSong>> = videoList

    private var favourites: MutableList<FavouriteEntity> = mutableListOf()
    /**
     * Maps a media id to true for each cached favourite; absent ids read as false in isFavourite.
     */
    private val favouriteIds = mutableMapOf<Long, Boolean>()

    /**
     * A null id never matches a key, so it yields false.
     */
    fun isFavourite(id: Long?): Boolean = favouriteIds[id] ?: false

    /**
     * Both caches are reset before the empty check, so passing an empty list clears every
     * favourite flag; a repeated mediaId just sets the same key again.
     */
    fun updateFavourites(favs: MutableList<FavouriteEntity>) {
        favouriteIds.clear()
        favourites = mutableListOf()

        if (favs.isNullOrEmpty()) return
        favourites = favs
        favs.forEach { favouriteIds[it.mediaId] = true }
    }

    fun loadVideosByBucketId(bucketId: String, loadSubFolder: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = videoRepository.getVideoByBucketId(bucketId, loadSubFolder)
            // postValue is used because this runs off the main thread; the posted list replaces
            // whatever was shown before.
            videoList.postValue(list)
        }
    }

    fun loadHiddenDirectoryVideos(directoryPath: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val mediaFiles = FolderScanner.scanFolder(directoryPath, "video")
            val videoSongList = FolderScanner.toVideoSongs(mediaFiles)
            videoList.postValue(videoSongList)
        }
    }

    fun getVideoRepository(): VideoListRepo = videoRepository

    fun insertVideo(song: VideoSong) {
        viewModelScope.launch(Dispatchers.IO) {
            val favourite = FavouriteEntity()
            favourite.title = song.videoName
            favourite.mediaId = song.id
            favouriteRepository.insertFavourite(favourite)
        }
    }

    fun insertRecentActivity(ra: RecentActivity) {
        // Unlike the other launches, this one passes no dispatcher, so it runs on viewModelScope's
        // default main dispatcher.
        viewModelScope.launch {
            recentActivityRepository.insertRecentActivities(ra)
        }
    }

    fun deleteVideo(id: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            favouriteRepository.deleteFavourite(id)
        }
    }

    fun loadAllVideos() {
        viewModelScope.launch(Dispatchers.IO) {
            val videos = videoRepository.getAllVideosByUserPreferedFolders()
            videoList.postValue(videos)
        }
    }

    fun isAutoPlayEnabled(): Boolean = connectionChecker.isAutoPlayNext()

    fun observeFavourites(): LiveData<List<FavouriteEntity>> {
        return favouriteRepository.getFavourites()
    }

    fun loadFavouriteVideos() {
        viewModelScope.launch(Dispatchers.IO) {
            // Only query the repository when no favourites are cached yet
            if (favourites.isEmpty()) {
                val list = favouriteRepository.getAllFavourites()
                // A null or empty query result leaves favourites empty, so the next call queries
                // again, and the load below receives an empty list.
                if (!list.isNullOrEmpty()) {
                    favourites = list.toMutableList()
                }
            }
            // The local name shadows the videoList field, which is why the post goes through
            // getVideoList().
            val videoList = favouriteRepository.loadFavouriteVideos(favourites)
            getVideoList().postValue(videoList.toMutableList())
        }
    }

    fun getFavouriteRepository(): FavouriteRepository = favouriteRepository

    fun loadPlaylistVideos(data: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The single id string is wrapped in a one-element list to match the repository's list
            // parameter.
            val idList = listOf(data)
            val videoList = playlistRepository.getPlaylistVideos(idList)
            getVideoList().postValue(videoList.toMutableList())
        }
    }

    fun getPlaylistRepository(): PlaylistVideoRepo = playlistRepository

    fun loadSingleVideo(contentUri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            val songData = videoRepository.getVideoFromUri(contentUri)
            // The video for this Uri replaces the whole current list.
            videoList.postValue(songData)
        }
    }
}
