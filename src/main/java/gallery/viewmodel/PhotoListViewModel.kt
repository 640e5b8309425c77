/*
 * Requests folder and image lists from GalleryRepo, passing itself as the callback, and exposes
 * whatever the repository hands back through LiveData. Folder results go to imageFolders as plain
 * values, while image results are wrapped in SingleUseHolder so each list is delivered as a
 * one-off event. The callbacks use postValue, so they can be invoked from any thread.
 */
package gallery.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import prefs.AppPreferences
import app.prefs.SessionStore
import app.state.SingleUseHolder
import kotlinx.coroutines.launch
import media.ListItem
import repo.GalleryRepo

class PhotoListViewModel(application: Application) : AndroidViewModel(application), GalleryRepo.DirectoriesCallback, GalleryRepo.ImagesCallback {
    
    private val repository = GalleryRepo(application)
    
    val imageFolders = MutableLiveData<List<ListItem>>()
    val imagesState = MutableLiveData<SingleUseHolder<List<ListItem>?>>()

    override fun onDirectoriesLoaded(list: List<ListItem>?) {
        imageFolders.postValue(list)
    }

    override fun onImagesLoaded(list: List<ListItem>?) {
        imagesState.postValue(SingleUseHolder(list))
    }

    fun loadImageFolders() {
        viewModelScope.launch {
            repository.getImagesDirectories(this@PhotoListViewModel)
        }
    }

    fun loadImages(dirName: String?, useSelected: Boolean = false) {
        viewModelScope.launch {
            // A selected list stored in SessionStore takes priority over any folder. A null or
            // empty dirName falls through to loading every image.
            if (useSelected) {
                val store = SessionStore.getInstance()
                @Suppress("UNCHECKED_CAST")
                val list = store.get(SessionStore.SELECTED_IMAGES_LIST_KEY) as? List<ListItem>
                onImagesLoaded(list)
                // The entry is removed after delivery, so a second call with useSelected finds
                // nothing and posts null.
                store.remove(SessionStore.SELECTED_IMAGES_LIST_KEY)
            } else if (!dirName.isNullOrEmpty()) {
                repository.getImagesByFolder(dirName, this@PhotoListViewModel)
            } else {
                repository.getAllImages(this@PhotoListViewModel)
            }
        }
    }

    val folderLayoutType get() = AppPreferences.getInt("GALLERY_FOLDER_LAYOUT_TYPE", 0)
    val photoLayoutType get() = AppPreferences.getInt("GALLERY_PHOTO_LAYOUT_TYPE", 0)
}
