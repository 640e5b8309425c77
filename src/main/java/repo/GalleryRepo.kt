/*
 * Loads gallery images and folders from a media source and searches them through two database DAOs
 * that may be null. The folder and image loaders check storage permission first, fetch on the IO
 * dispatcher and pass the result to a callback. Without permission they only request it, so the
 * callback is not called. Searches collect media ids from a DAO, join them with commas and have
 * the media source turn that string into ListItems. With a null database every search ends with an
 * empty list.
 */
package repo

import android.app.Application
import app.images.db.ImageSearchDao
import app.images.db.ImageTextDao
import app.util.MediaHelper
import com.dorviren.gallery.db.GalleryDatabase
import gallery.GalleryDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import media.ListItem
import search.ItemLocation
import search.SearchItem

/**
 * Gets images from the gallery database and the media source.
 */
class GalleryRepo(private val application: Application) {

    private var mediaSource = GalleryDataSource(application)
    /**
     * The DAO fields below are null whenever this is null, and every use reaches them through a
     * safe call.
     */
    private var database : GalleryDatabase? = GalleryDatabase.companion.getDatabase(application)
    private val imageDao: ImageSearchDao? = database?.imageSearchDao()
    private val tagDao: ImageTextDao? = database?.imageTextDao()

    interface ImagesCallback {
        fun onImagesLoaded(items: List<ListItem>?)
    }

    interface DirectoriesCallback {
        fun onDirectoriesLoaded(items: List<ListItem>?)
    }
/**
 * The callback runs inside the IO context, not on the caller's thread, so a caller that touches
 * views must switch back itself.
 */
suspend fun getAllImages(callback: ImagesCallback) {
    if (MediaHelper.hasStoragePermission()){
        withContext(Dispatchers.IO + SupervisorJob()) {
            val images = getMediaSource().getAllMedia()
            callback.onImagesLoaded(images)
        }
    } else {
        MediaHelper.requestStoragePermission()
    }
}
    fun getMediaSource(): GalleryDataSource {
        return mediaSource
    }

    /**
     * This is not suspend and does not switch dispatchers, so all three DAO queries run on the
     * calling thread. Tag matches get up to 5 slots, names get half of what remains and text fills
     * the rest of 15. With 5 tag hits the name limit is (15-5)/2=5, and after 5 name hits the text
     * limit is 5. With 0 tag hits the limits are 7 and then up to 8.
     */
    fun searchImages(keyword: String): List<SearchItem> {
        val mixedResults = mutableListOf<SearchItem>()

        // Search by tag names
        imageDao?.searchTagNames(keyword, 5)?.forEach { image ->
            mixedResults.add(SearchItem(image.name, image.mediaId,ItemLocation.IMAGE_TAG, image.id))
        }

        // Search by image names
        imageDao?.searchImageNames(keyword,(15 - mixedResults.size)/2)?.forEach { image ->
            mixedResults.add(SearchItem(image.name, image.mediaId,ItemLocation.IMAGE_NAME, image.id))
        }

        // Search by text found in images
        tagDao?.searchTextElements(keyword,(15 - mixedResults.size)/1)?.forEach { tag ->
            mixedResults.add(SearchItem(tag.name, tag.mediaId,ItemLocation.IMAGE_TEXT, tag.id))
        }

        return mixedResults
    }

    suspend fun getImagesByFolder(folder: String, callback: ImagesCallback) {
        if (MediaHelper.hasStoragePermission()){
            withContext(Dispatchers.IO + SupervisorJob()) {
                val images = getMediaSource().getMediaInBucket(folder)
                callback.onImagesLoaded(images)
            }
        } else {
            MediaHelper.requestStoragePermission()
        }
    }

    suspend fun getImagesDirectories(callback: DirectoriesCallback) {
        if (MediaHelper.hasStoragePermission()){
            withContext(Dispatchers.IO + SupervisorJob()) {
                val directories = getMediaSource().getFolders()
                callback.onDirectoriesLoaded(directories)
            }
        } else {
            MediaHelper.requestStoragePermission()
        }
    }

    suspend fun searchImagesByNameAsync(keyword: String): Deferred<List<ListItem>> {
        // A fresh scope with its own SupervisorJob means the returned Deferred is not a child of
        // the caller's coroutine and is not cancelled with it.
        val searchScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

        return searchScope.async {
            // Ids [3, 8] become "3,8". The string is null only when the DAO is null.
            val command = imageDao?.searchImagesByName(keyword)?.map { it.mediaId }?.joinToString(",")
            command?.let { getMediaSource().getMediaByIds(it) ?: emptyList() } ?: emptyList()
        }
    }

    /**
     * Both branches call the callback, so the caller always gets an answer. A null from
     * getMediaByIds is passed through unchanged.
     */
    suspend fun searchImagesByNameId(id: Long, callback: ImagesCallback) {
        withContext(Dispatchers.IO + SupervisorJob()) {
            val command = imageDao?.getImagesById(id)?.map { it.mediaId }?.joinToString(",")
            if (command != null) {
                callback.onImagesLoaded(getMediaSource().getMediaByIds(command))
            } else {
                callback.onImagesLoaded(emptyList())
            }
        }
    }


    suspend fun searchImagesByTagAsync(keyword: String): Deferred<List<ListItem>> {
        val searchScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

        return searchScope.async {
            val command = imageDao?.getImagesByTagName(keyword)?.map { it.mediaId }?.joinToString(",")
            // With no inner elvis, a null from getMediaByIds makes the let return null, and the
            // outer elvis still gives an empty list.
            command?.let { getMediaSource().getMediaByIds(it) } ?: emptyList()
        }
    }

    suspend fun searchImagesByTagId(id: Long, callback: ImagesCallback) {
        withContext(Dispatchers.IO + SupervisorJob()) {
            val command = imageDao?.getImagesByTagId(id)?.map { it.mediaId }?.joinToString(",")
            if (command != null) {
                callback.onImagesLoaded(getMediaSource().getMediaByIds(command))
            } else {
                callback.onImagesLoaded(emptyList())
            }
        }
    }

    /**
     * Unlike its siblings this is not suspend, since it only starts the async work and returns the
     * Deferred.
     */
    fun searchImagesByTextAsync(text: String): Deferred<List<ListItem>> {
        val searchScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

        return searchScope.async {
            val command = tagDao?.getImagesByText(text)?.map { it.mediaId }?.joinToString(",")
            command?.let { getMediaSource().getMediaByIds(it) ?: emptyList() } ?: emptyList()
        }
    }

    /**
     * The lookup uses the text DAO, not the image DAO used by the name and tag lookups.
     */
    suspend fun searchImagesByTextId(id: Long, callback: ImagesCallback) {
        withContext(Dispatchers.IO + SupervisorJob()) {
            val command = tagDao?.getImagesByTextId(id)?.map { it.mediaId }?.joinToString(",")
            if (command != null) {
                callback.onImagesLoaded(getMediaSource().getMediaByIds(command))
            } else {
                callback.onImagesLoaded(emptyList())
            }
        }
    }
}
