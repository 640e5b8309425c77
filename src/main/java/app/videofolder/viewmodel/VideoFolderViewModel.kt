package app.videofolder.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.db.recentactivity.RecentActivity
import app.state.SingleUseHolder
import app.util.Logger
import app.util.MediaHelper
import app.videolist.VideoListRepo
import com.dorviren.musicophile.model.PermissionVideoFolder
import com.dorviren.musicophile.model.VideoFolder
import com.dorviren.musicophile.videolist.model.VideoSong
import video.folder.VideoFolderRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.ListItem
import app.settings.ConnectionChecker
import app.db.recentactivity.RecentActivityRepository
import app.recent.model.VideoSongListState

/**
 * ViewModel for managing video folders.
 * Provides functionality to load and filter folders and retrieve recent videos.
 */
class VideoFolderViewModel(application: Application) : AndroidViewModel(application) {
    private val folderRepository = VideoFolderRepository()
    private val songRepository = VideoListRepo()
    private val videoRepository = RecentActivityRepository(application)

    // LiveData for folder results
    private val foldersResult = MutableLiveData<SingleUseHolder<List<ListItem>>>()

    // LiveData for recent videos
    private val recentVideos = videoRepository.getRecentActivities()

    // User preferences manager
    private val userPreferenceRepo = ConnectionChecker()

    /**
     * Loads video folders from the media store.
     * Filters folders based on user preferences and adds recent videos if enabled.
     * Results are available through `foldersResult` LiveData.
     */
    fun getAllVideoFoldersWithRecentVideos() {
        Logger.d("")
        // Without storage permission this only requests it and returns. foldersResult is not
        // updated, so the caller must call again once permission is granted.
        if (!MediaHelper.hasStoragePermission()) {
            MediaHelper.requestStoragePermission()
            return
        }
        viewModelScope.launch {
            val startTime = System.currentTimeMillis()

            // Folder loading and the recent-video query start together so that neither waits on
            // the other.
            val videoFoldersDef = async {
                getAllVideoFoldersWithUserPreferenceFilter()
            }

            // When the feature is off the recent query is never started, and the recent row is
            // left out entirely, not shown empty.
            val recentVideosDeferred = if (isRecentVideosEnabled()) {
                async { videoRepository.getRecentVideoSongs() }
            } else {
                null
            }

            val videoFolders = videoFoldersDef.await()
            val recentVideosList = recentVideosDeferred?.await()

            // The comparator casts every item to VideoFolder. A PermissionVideoFolder in the list
            // will sort only if it is itself a VideoFolder, otherwise the sort throws
            // ClassCastException.
            if (videoFolders.size > 1) {
                videoFolders.sortWith(FolderNameComparator())
            }

            // The recent row is inserted after sorting so it always stays at index 0 and is never
            // ordered among the folders.
            if (!recentVideosList.isNullOrEmpty()) {
                videoFolders.add(0, VideoSongListState(recentVideosList))
            }

            // Wrapped in SingleUseHolder so the result can be consumed once, for example not again
            // after a configuration change.
            foldersResult.value = SingleUseHolder(videoFolders)

            Logger.d("VideoFolders - Time Taken: ${System.currentTimeMillis() - startTime}")
        }
    }

    /**
     * Comparator for sorting video folders by name.
     * Implements the `Comparator` interface to compare `ListItem` objects.
     */
    class FolderNameComparator : Comparator<ListItem> {
        override fun compare(o1: ListItem, o2: ListItem): Int {
            // compareValues orders null names before non-null ones.
            return compareValues((o1 as VideoFolder).name, (o2 as VideoFolder).name)
        }
    }

    /**
     * Retrieves video songs for the given bucket IDs.
     *
     * @param ids A list of bucket IDs.
     * @return List of VideoSong objects.
     */
    suspend fun getVideoSongsByIds(ids: List<String>): List<VideoSong> {
        // Bucket IDs are passed as one comma-separated string. For example, ["12", "34"] becomes
        // "12,34".
        return songRepository.getVideoByBucketId(ids.joinToString(","), true)
    }

    /**
     * Filters video folders based on user preferences.
     * Keeps permission items and folders that are selected or not in the excluded list.
     *
     * @return List of filtered folders.
     */
    private suspend fun getAllVideoFoldersWithUserPreferenceFilter(): MutableList<ListItem> = withContext(Dispatchers.IO) {
        val folders = folderRepository.loadFolders()
        val excludedFolders = userPreferenceRepo.mediaFolderScanList.split(",")

        folders.filter {
            when (it) {
                is PermissionVideoFolder -> true
                is VideoFolder -> it.selected || it.path !in excludedFolders
                else -> false
            }
        }.toMutableList()
    }

    /**
     * Retrieves recently played videos from the store.
     *
     * @param recentActivities List of RecentActivity objects.
     * @return List of VideoSong items corresponding to the recent activities.
     */
    suspend fun getRecentVideosFromMediaStore(recentActivities: List<RecentActivity>): List<VideoSong> {
        return withContext(Dispatchers.IO) {
            videoRepository.getVideoSongsFromActivities(recentActivities)
        }
    }

    /**
     * Returns the LiveData containing the list of recent videos.
     */
    fun getRecentVideos(): LiveData<List<RecentActivity>> = recentVideos

    /**
     * Returns the LiveData containing the folders result.
     */
    fun getFoldersResult(): MutableLiveData<SingleUseHolder<List<ListItem>>> = foldersResult

    /**
     * Checks if recent videos feature is enabled based on user preferences.
     *
     * @return `true` if recent videos are enabled, `false` otherwise.
     */
    fun isRecentVideosEnabled(): Boolean = userPreferenceRepo.isShowRecentVideosSection()
}
