/*
 * Wraps the favourites DAO and the video repository. Rows are read as LiveData or as a one-off
 * list; inserts and deletes go straight to the DAO. Favourite rows are turned into videos through
 * a media-store query built from their ids.
 */
package app.favourite

import android.app.Application
import androidx.lifecycle.LiveData
import app.db.favourite.FavouriteDao
import app.db.favourite.FavouriteEntity
import app.media.MediaQueries
import app.videolist.VideoListRepo
import com.dorviren.musicophile.db.AppDatabase
import com.dorviren.musicophile.videolist.model.VideoSong

class FavouriteRepository(
    application: Application?,
    private val videoListRepo: VideoListRepo
) {
    private val appDatabase: AppDatabase = AppDatabase.getInstance(application)
    private val favouriteDao: FavouriteDao = appDatabase.getFavouriteDao()

    fun getFavourites(): LiveData<List<FavouriteEntity>> {
        return favouriteDao.observeAll()
    }

    suspend fun insertFavourite(favourite: FavouriteEntity?) {
        favouriteDao.insert(favourite)
    }

    suspend fun deleteFavourite(mediaId: Long?) {
        favouriteDao.deleteByMediaId(mediaId)
    }

    suspend fun loadFavouriteVideos(list: List<FavouriteEntity>): List<VideoSong> {
        // Media ids are joined with commas, e.g. ids 12 and 5 become "12,5", and that string is
        // passed to the query builder.
        val commaSeparated = list
            .map { it.mediaId }
            .joinToString(separator = ",")

        val query = MediaQueries.getVideosByIdsOrdered(commaSeparated)
        return videoListRepo.getVideosFromMediaStore(query)
    }

    suspend fun getAllFavourites(): List<FavouriteEntity> {
        return favouriteDao.getAll()
    }
}
