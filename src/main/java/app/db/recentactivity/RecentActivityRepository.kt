/*
 * Wraps RecentActivityDao from the shared AppDatabase. Reads and writes of stored rows run on the
 * IO dispatcher. Turning rows into VideoSong objects is handed to VideoListRepo, using a
 * media-store query built from the stored ids.
 */
package app.db.recentactivity

import android.app.Application
import androidx.lifecycle.LiveData
import app.media.MediaQueries
import app.videolist.VideoListRepo
import com.dorviren.musicophile.db.AppDatabase
import com.dorviren.musicophile.videolist.model.VideoSong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The recently played videos, kept in the recent_activity table (the newest ten are listed).
 */
class RecentActivityRepository(application: Application) {
    private val recentActivityDao: RecentActivityDao = AppDatabase.getInstance(application).recentActivityDao
    private val videoListRepo = VideoListRepo()

    fun getRecentActivities(): LiveData<List<RecentActivity>> = recentActivityDao.observeAll()

    /**
     * A video played before keeps its row: its play count goes up and its play time moves to now,
     * so it shows first again.
     */
    suspend fun insertRecentActivities(recentActivity: RecentActivity) = withContext(Dispatchers.IO) {
        // Only mediaId decides whether the row is new; for a repeat play, nothing but the id and
        // the current time reaches the DAO, so the other fields of the passed RecentActivity are
        // dropped.
        if (recentActivityDao.findByMediaId(recentActivity.mediaId) == null) {
            recentActivityDao.insert(recentActivity)
        } else {
            recentActivityDao.updatePlayCount(recentActivity.mediaId, System.currentTimeMillis())
        }
    }

    suspend fun getRecentVideoSongs(): List<VideoSong> {
        return getVideoSongsFromActivities(withContext(Dispatchers.IO) { recentActivityDao.getAll() })
    }

    /**
     * The videos that still exist in the media store, in the order of the given activities.
     */
    suspend fun getVideoSongsFromActivities(recentActivities: List<RecentActivity>): List<VideoSong> {
        if (recentActivities.isEmpty()) return ArrayList()
        val mediaIds = recentActivities.map { it.mediaId }
        // The ids are joined with commas into one query, so [12, 7] gives "12,7"; the songs come
        // back in whatever order the store returns, which the next line undoes.
        val songs = videoListRepo.getVideosFromMediaStore(MediaQueries.getVideosByIds(mediaIds.joinToString(",")))
        // Each id is matched in turn, so a video gone from the store drops out and a repeated id
        // yields the song twice.
        return mediaIds.mapNotNull { mediaId -> songs.firstOrNull { it.id == mediaId } }
    }

    suspend fun clearHistory() = withContext(Dispatchers.IO) {
        recentActivityDao.deleteAll()
    }
}
