/*
 * Runs photo searches against the gallery repository and publishes each result list through
 * results, wrapped in a SingleUseHolder. Free-text queries and chosen suggestions both end in
 * onImagesLoaded: performSearch calls it directly, while selectItem hands this view model to the
 * repository as the callback.
 */
package search

import analytics.Analytics
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.state.SingleUseHolder
import kotlinx.coroutines.launch
import media.ListItem
import repo.GalleryRepo
import search.ItemLocation
import search.SearchItem

/**
 * viewmodel for searching photos
 */
class PhotoSearchViewModel(application: Application) : AndroidViewModel(application), GalleryRepo.ImagesCallback {
    private val repository = GalleryRepo(application)

    val results = MutableLiveData<SingleUseHolder<List<ListItem>?>>()

    /**
     * Logs the item count (0 for null) and posts a null list as an empty one, so observers never
     * get null from here.
     */
    override fun onImagesLoaded(list: List<ListItem>?) {
        Analytics.logEvent("photo_search_performed", Analytics.createParams((list?.size?:0).toString()) )
        if (list != null) {
            results.postValue(SingleUseHolder(list))
        } else {
            results.postValue(SingleUseHolder(emptyList()))
        }
    }

    /**
     * A null or empty query returns null without querying the repository.
     */
    fun autoComplete(s:String?): List<SearchItem>? {
        if (s==null || s.isEmpty()) return null

        val lst = repository.searchImages(s)
        Analytics.logEvent("photo_search_auto_complete", Analytics.createParams(lst.size.toString()))
        return lst
    }

    suspend fun performSearch(q:String) {
        if (q.length > 0) {
            viewModelScope.launch {
                // Each search starts only after the previous one is awaited; results are appended
                // in text, tag, name order with duplicates kept.
                var all = ArrayList<ListItem>()
                val deferredListItems = repository.searchImagesByTextAsync(q)
                all.addAll(deferredListItems.await())
                val deferredFromTagListItems = repository.searchImagesByTagAsync(q)
                val fromTaq = deferredFromTagListItems.await()
                all.addAll( fromTaq)
                val deferredFromNameListItems = repository.searchImagesByNameAsync(q)
                val fromName = deferredFromNameListItems.await()
                all.addAll(fromName)
                onImagesLoaded(all)
            }
        }
    }

    suspend fun selectItem(item: SearchItem) {
        viewModelScope.launch {
            // Name and tag suggestions need a non-empty name and text ones an id other than -1;
            // otherwise, or with a null location, nothing is posted.
            when (item.location) {
                ItemLocation.IMAGE_NAME ->
                    if (!item.name.isNullOrEmpty()) repository.searchImagesByNameId(item.id, this@PhotoSearchViewModel)
                ItemLocation.IMAGE_TAG ->
                    if (!item.name.isNullOrEmpty()) repository.searchImagesByTagId(item.id, this@PhotoSearchViewModel)
                ItemLocation.IMAGE_TEXT ->
                    if (item.id != -1L) repository.searchImagesByTextId(item.id, this@PhotoSearchViewModel)
                null -> {}
            }
        }
    }
}
