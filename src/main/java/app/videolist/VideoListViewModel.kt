/*
 * Loads video lists for the UI and publishes each one through videos, wrapped in a
 * SingleUseHolder. The lists come from VideoListRepo for all videos or one bucket, and from
 * FolderScanner for a scanned directory. Favourite changes are forwarded to its own
 * FavouriteViewModel instance.
 */
package app.videolist

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.db.favourite.FavouriteEntity
import app.favourite.FavouriteViewModel
import scanner.FolderScanner
import app.state.SingleUseHolder
import com.dorviren.musicophile.videolist.model.VideoSong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoListViewModel(application: Application) : AndroidViewModel(application) {

    private val videoListRepo = VideoListRepo()
    val videos = MutableLiveData<SingleUseHolder<List<VideoSong>>>()
    private val favouriteViewModel = FavouriteViewModel(application)

    fun loadAllVideos(){
        // viewModelScope runs on the main dispatcher, so value can be assigned directly, and the
        // repo moves its query to IO itself.
        viewModelScope.launch {
            val mData = videoListRepo.getAllVideosByUserPreferedFolders()
            videos.value = SingleUseHolder(mData)
        }
    }

    fun loadVideosByBucket(bucketId: String){
        viewModelScope.launch {
            // Bucket results are always sorted by the user preference.
            val mData = videoListRepo.getVideoByBucketId(bucketId, true)
            videos.value = SingleUseHolder(mData)
        }
    }

    /**
     * addFavourite stores a favourite entry, and removeFavourite deletes that entry again by id.
     * Null input is ignored.
     */
    fun addFavourite(favourite: FavouriteEntity?){
        if(favourite != null){
            favouriteViewModel.insertFavourite(favourite)
        }
    }

    fun removeFavourite(id: Long?){
        if(id != null){
            favouriteViewModel.deleteFavourite(id)
        }
    }

    fun loadHiddenDirectory(path: String?){
        // This coroutine runs on IO, so postValue is used, because LiveData only accepts a direct
        // value assignment on the main thread.
        viewModelScope.launch(Dispatchers.IO){
            val mData = FolderScanner.toVideoSongs(FolderScanner.scanFolder(path, "video"))
            videos.postValue(SingleUseHolder(mData))
        }
    }
}
