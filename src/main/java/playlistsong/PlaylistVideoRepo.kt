/*
 * Reads and writes playlist rows through the shared AppDatabase's PlaylistSongDao. It resolves
 * playlist contents into VideoSong records by running a media store query through VideoListRepo.
 * Empty inputs return early without touching the DAO or the media store.
 */
package playlistsong

import android.app.Application
import androidx.lifecycle.LiveData
import com.dorviren.musicophile.db.AppDatabase
import com.dorviren.musicophile.videolist.model.VideoSong
import app.media.MediaQueries
import app.playlist.db.PlaylistSongDao
import app.playlist.db.PlaylistVideo
import app.videolist.VideoListRepo

class PlaylistVideoRepo(application: Application) {
    private val database: AppDatabase = AppDatabase.getInstance(application)
    private val dao: PlaylistSongDao = database.playlistSongDao
    private val queryRunner = VideoListRepo()

    suspend fun insert(vararg playlistVideos: PlaylistVideo) {
        if (playlistVideos.isEmpty()) return
        // Each row is inserted with its own DAO call, in the order given.
        for (playlist in playlistVideos) {
            dao.insertSong(playlist)
        }
    }

    suspend fun deleteVideos(playlistName: String, mediaIds: LongArray) {
        if (mediaIds.isNotEmpty()) dao.deleteSongsFromPlaylist(playlistName, mediaIds)
    }

    fun observeVideos(playlistName: String): LiveData<List<PlaylistVideo>> =
        dao.observeSongsForPlaylist(playlistName)

    suspend fun getPlaylistVideos(playlistName: List<String>): List<VideoSong> {
        val videoIds = dao.getSongsForPlaylists(playlistName)?.map { it.mediaId }
        // If the DAO returns null or no rows, the result is an empty list and the media store is
        // not queried.
        if (videoIds.isNullOrEmpty()) return ArrayList()
        // Ids from all named playlists are joined with commas into a single query, so [5, 17]
        // becomes "5,17".
        val queryModel = MediaQueries.getVideosByIdsSorted(videoIds.joinToString(","))
        return queryRunner.getVideosFromMediaStore(queryModel)
    }
}
