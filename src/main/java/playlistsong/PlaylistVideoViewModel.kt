package playlistsong

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.dorviren.common.application.CommonApp
import com.dorviren.musicophile.R
import com.dorviren.musicophile.videolist.model.VideoSong
import kotlinx.coroutines.launch
import app.media.MediaQueries
import app.playlist.db.PlaylistVideo
import app.util.Logger
import app.util.MediaHelper
import app.videolist.VideoListRepo

/**
 * Backs the playlist screen by exposing the repository's LiveData of playlist rows and turning
 * media ids into VideoSong records through a media store query. Inserts and deletes run in
 * viewModelScope without returning a result. Failures are logged and shown to the user as a
 * generic toast.
 */
class PlaylistVideoViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: PlaylistVideoRepo = PlaylistVideoRepo(application)
    private val queryRunner: VideoListRepo = VideoListRepo()

    suspend fun fetchVideos(ids: List<Long>): List<VideoSong> {
        // An empty playlist skips the media store query, as the repository does.
        if (ids.isEmpty()) return ArrayList()
        // All ids go into one comma-separated string, so one query fetches them all; for example,
        // [12, 40] gives "12,40".
        val selection = MediaQueries.getVideosByIdsSorted(ids.joinToString(","))
        return queryRunner.getVideosFromMediaStore(selection)
    }


    fun insertVideos(vararg playlistVideos: PlaylistVideo) {
        // The caller returns before the insert completes, and the launch is cancelled if the view
        // model is cleared.
        viewModelScope.launch {
            try {
                repository.insert(*playlistVideos)

            } catch (e: java.lang.Exception) {
                Logger.error("Exception while adding videos in playlist", e)
                MediaHelper.showToastMessage(CommonApp.getContext().getString(R.string.text_error_something_went_wrong))
            }
        }
    }

    fun deleteVideos(playlistId: String, mediaIds: LongArray) {
        viewModelScope.launch {
            try {
                // An empty mediaIds array does nothing, because the repository skips the DAO call.
                repository.deleteVideos(playlistId, mediaIds)
            } catch (e: java.lang.Exception) {
                Logger.error("Exception while removing video in specific playlist", e)
                MediaHelper.showToastMessage(CommonApp.getContext().getString(R.string.text_error_something_went_wrong))
            }
        }
    }

    fun observeVideos(playlistId: String): LiveData<List<PlaylistVideo>> {
        return repository.observeVideos(playlistId)
    }
}
