/*
 * Serves playlist data to the UI and runs playlist writes off the main thread. The two lists are
 * LiveData taken from the DAO once, at construction, and reused by every caller. Inserts, renames
 * and deletes run on an IO scope owned by this object, not by the view model lifecycle.
 */
package app.playlist

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.db.playlist.Playlist
import app.db.playlist.PlaylistDao
import app.db.playlist.PlaylistSummary
import app.playlist.db.PlaylistSongDao
import com.dorviren.musicophile.db.AppDatabase
import com.dorviren.musicophile.videolist.model.VideoSong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import playlist.PlaylistDeleteListener
import playlistsong.PlaylistVideoRepo

/**
 * The playlists (app database table playlist): listed, with their video counts and media ids,
 * created, renamed and deleted with their videos.
 */
class PlaylistViewModel(application: Application) : AndroidViewModel(application), PlaylistDeleteListener {
    private val database: AppDatabase = AppDatabase.getInstance(application)
    private val playlistDao: PlaylistDao = database.playlistDao
    private val playlistSongDao: PlaylistSongDao = database.playlistSongDao
    private val playlistVideoRepo = PlaylistVideoRepo(application)
    private val playlists: LiveData<List<Playlist>> = playlistDao.allPlaylists
    private val playlistSummaries: LiveData<List<PlaylistSummary>> = playlistDao.playlistSummaries

    /**
     * The name and rename dialogs close right after asking, which clears their view model: the
     * writes run in a scope of their own so that closing never cancels them.
     */
    private val writeScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun getPlaylists(): LiveData<List<Playlist>> = playlists

    fun getPlaylistSummaries(): LiveData<List<PlaylistSummary>> = playlistSummaries

    fun createPlaylist(name: String) {
        // Fire-and-forget: the caller gets no completion or id back.
        writeScope.launch {
            playlistDao.insert(Playlist(name))
        }
    }

    fun rename(newName: String, id: String) {
        writeScope.launch {
            playlistDao.rename(newName, id)
        }
    }

    override fun deletePlaylists(playlistIds: Array<String>) {
        // Under the SupervisorJob, a failing delete does not cancel other writes already running
        // in this scope.
        writeScope.launch {
            for (id in playlistIds) {
                // A playlist's song rows are deleted before its own row. Ids must be numeric,
                // since toInt throws on anything else and ends the loop there.
                playlistSongDao.deleteSongsByPlaylistId(id.toInt())
                playlistDao.delete(id)
            }
        }
    }

    /** The videos of the given playlists, from the media store. */
    suspend fun getMediaIdsForPlaylists(playlistIds: List<String?>): List<VideoSong> =
        playlistVideoRepo.getPlaylistVideos(playlistIds.filterNotNull())
}
