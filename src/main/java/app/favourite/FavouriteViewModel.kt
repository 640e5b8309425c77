/*
 * Holds the favourites LiveData for the fragment and forwards all work to FavouriteRepository.
 * Writes run in viewModelScope and do not return a result.
 */
package app.favourite

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.db.favourite.FavouriteEntity
import app.videolist.VideoListRepo
import com.dorviren.musicophile.videolist.model.VideoSong
import kotlinx.coroutines.launch

class FavouriteViewModel(application: Application) :
    AndroidViewModel(application) {
    val favourites: LiveData<List<FavouriteEntity>>

    private val appRepository: FavouriteRepository =
        FavouriteRepository(
            application,
            VideoListRepo()
        )

    /**
     * Runs after appRepository is initialised, because Kotlin runs property initialisers and init
     * blocks in declaration order.
     */
    init {
        favourites = appRepository.getFavourites()
    }

    fun insertFavourite(favourite: FavouriteEntity?) {
        // Fire-and-forget; the write is cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            appRepository.insertFavourite(favourite)
        }
    }

    fun deleteFavourite(mediaId: Long?) {
        viewModelScope.launch {
            appRepository.deleteFavourite(mediaId)
        }
    }

    /**
     * Suspends in the caller's scope, so the fragment's view lifecycle controls cancellation.
     */
    suspend fun loadFavouriteVideos(list: List<FavouriteEntity>): List<VideoSong> {
        return appRepository.loadFavouriteVideos(list)
    }
}
