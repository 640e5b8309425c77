/*
 * Holds the photo viewer's mutable UI state and resolves an incoming image Uri to its MediaStore
 * bucket id plus the image's index within that bucket. getBucketIdFromUri returns a fresh LiveData
 * that first emits Idle, then Success or Error once queryBucketIdFromUri finishes. That lookup
 * runs on the IO dispatcher in three stages. It reads a path, or a name and size, from the Uri,
 * then finds the bucket id, then re-queries the bucket in the user's sort order and counts rows
 * until it reaches the image. The remaining fields are plain state read and written by the UI.
 */
package gallery.viewmodel

import android.app.Application
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gallery.model.ImageModel
import prefs.AppPreferences
import app.state.SingleUseHolder
import app.ui.base.ViewState
import app.util.CursorUtils
import app.util.MediaHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import query.MediaUris

class PhotoViewModel(app: Application) : AndroidViewModel(app) {

    val app: Application = app

    /**
     * Both getters read preferences on every access, so a changed sort setting applies to the next
     * lookup. The `!!` throws if the preference call returns null.
     */
    private val fetchOrderBy get() = AppPreferences.getString("GALLERY_ORDER_BY", "DESC")!!
    private val fetchSortBy get() = AppPreferences.getString("GALLERY_SORT_BY", MediaStore.Images.Media.DATE_MODIFIED)!!

    var bucketId: String? = null
    var index = 0
    /**
     * A value of -1 means no position is pending yet; setPendingPositionOnce only writes while the
     * field still holds -1.
     */
    var pendingPosition = -1
    var currentImage: ImageModel? = null
    var position = 0
    var isFullscreen = false
    var viewCount = 0
    var rotation = 0
    val zoomState = TapState()
    val singleTapState = TapState()
    var layoutType: Int = 0
    var isReloadRequested: Boolean = false

    /**
     * Both are one-shot signals that the screen consumes through SingleUseHolder.
     */
    val loadingFinished = MutableLiveData<SingleUseHolder<Boolean>>()
    val refreshSignal = MutableLiveData<SingleUseHolder<Boolean>>()
    
    /**
     * Keeps the first non-null id and ignores every later call.
     */
    fun setBucketIdOnce(id: String) {
        if (bucketId == null) bucketId = id
    }

    fun setPendingPositionOnce(position: Int) {
        if (pendingPosition == -1) pendingPosition = position
    }

    /**
     * Each call creates its own LiveData, so the caller must observe the returned instance.
     * viewModelScope runs on the main dispatcher, which makes setting value legal here.
     */
    fun getBucketIdFromUri(uri: Uri): LiveData<SingleUseHolder<ViewState<Pair<String, Int>>>> =
        MutableLiveData<SingleUseHolder<ViewState<Pair<String, Int>>>>().also { liveData ->
            viewModelScope.launch {
                try {
                    // The shared Idle instance is cast unchecked to the needed generic type.
                    liveData.value = SingleUseHolder(ViewState.Idle.instance as ViewState<Pair<String, Int>>)
                    val result = queryBucketIdFromUri(uri)
                    liveData.value = SingleUseHolder(ViewState.Success(result))
                } catch (e: Exception) {
                    // Any exception, including one from the content queries, becomes an Error with
                    // an empty message.
                    liveData.value = SingleUseHolder(ViewState.Error("", false, null, null) as ViewState<Pair<String, Int>>)
                }
            }
        }

    /**
     * Returns Pair(bucketId, position), or Pair("", 0) when no MediaStore row matches the Uri.
     */
    private suspend fun queryBucketIdFromUri(uri: Uri): Pair<String, Int> = withContext(Dispatchers.IO) {
        val contentResolver = app.contentResolver
        var uriPath: String? = null
        var fileName = ""
        var fileSize = 0L
        var fallbackBucket = ""

        var cursor: Cursor? = null
        // Content Uris are queried for path, name and size, and file Uris give their path
        // directly. Any other scheme leaves uriPath null, fileName empty and fileSize 0.
        val isContentUri = MediaHelper.isContentUri(uri)
        if (isContentUri) {
            cursor = contentResolver.query(
                /* uri = */ uri,
                /* projection = */ arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE),
                /* selection = */ null,
                /* selectionArgs = */ null,
                /* sortOrder = */ null,
                /* cancellationSignal = */ null
            )

            try {
                if (CursorUtils.isValid(cursor) && cursor?.moveToFirst() == true) {
                    uriPath = CursorUtils.getString(cursor, MediaStore.Images.Media.DATA)
                    fileName = CursorUtils.getString(cursor, MediaStore.Images.Media.DISPLAY_NAME)
                    fileSize = CursorUtils.getLong(cursor, MediaStore.Images.Media.SIZE)
                }
            } catch (e: Exception) {
                // Fall back to deriving the path from the content uri itself
                val contentRoot = "content://${uri.authority}/root_path"
                uriPath = Uri.decode(uri.toString().replace(contentRoot, ""))
            }
        } else if (MediaHelper.isFileUri(uri)) {
            uriPath = uri.path
        }
        // The first cursor is closed before any second query reuses the variable.
        CursorUtils.close(cursor)

        // Without a path, the image is matched by display name and size, optionally narrowed by
        // folder name.
        if (uriPath.isNullOrEmpty()) {
            val segments = uri.pathSegments
            // The parent segment is used as the folder name. For segments [a, Camera, x.jpg] the
            // size is 3, so "Camera" is used; with two or fewer segments there is no folder
            // filter.
            fallbackBucket = if (segments.size > 2) segments[segments.size - 2] else ""

            val selection = StringBuilder().apply {
                append("${MediaStore.Images.Media.DISPLAY_NAME} = ? AND ${MediaStore.Images.Media.SIZE} = ?")
                if (fallbackBucket.isNotEmpty()) append(" AND ${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} = ?")
            }.toString()

            // Arguments are added in the same order as the placeholders built above, including the
            // optional third one.
            val selectionArgs = mutableListOf(fileName, fileSize.toString()).apply {
                if (fallbackBucket.isNotEmpty()) add(fallbackBucket)
            }.toTypedArray()

            cursor = contentResolver.query(
                /* uri = */ MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                /* projection = */ arrayOf(MediaStore.Images.Media.BUCKET_ID),
                /* selection = */ selection,
                /* selectionArgs = */ selectionArgs,
                /* sortOrder = */ null,
                /* cancellationSignal = */ null
            )

            if (CursorUtils.isValid(cursor) && cursor?.moveToFirst() == true) {
                val bucketId = CursorUtils.getString(cursor, MediaStore.Images.Media.BUCKET_ID)
                val (columns, selectionFinal, args, sortOrder) = MediaUris.buildQuery(
                    /* folderId = */ bucketId,
                    /* fetchSortBy = */ fetchSortBy,
                    /* fetchOrderBy = */ fetchOrderBy
                )
                // The bucket id has already been read, so this cursor can be closed before the
                // bucket listing query reuses the variable.
                CursorUtils.close(cursor)

                cursor = contentResolver.query(
                    /* uri = */ MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    /* projection = */ columns,
                    /* selection = */ selectionFinal,
                    /* selectionArgs = */ args,
                    /* sortOrder = */ sortOrder
                )

                // Counts the rows before the match. A match on the third row gives 2, and if
                // nothing matches the count equals the bucket's row count.
                var position = 0
                if (CursorUtils.isValid(cursor)) {
                    while (cursor?.moveToNext() == true) {
                        val image = CursorUtils.getString(cursor, MediaStore.Images.Media.DATA)
                        val imageName = CursorUtils.getString(cursor, MediaStore.Images.Media.DISPLAY_NAME)
                        // A row matches on either path or display name, compared
                        // case-insensitively, and the first such row stops the count.
                        if (image.equals(uriPath, ignoreCase = true) || imageName.equals(fileName, ignoreCase = true)) break
                        position++
                    }
                }
                CursorUtils.close(cursor)
                return@withContext Pair(bucketId, position)
            }
        } else {
            // With a known path, the image's row is found by exact DATA equality.
            val selection = "${MediaStore.Images.Media.DATA} = ?"
            val selectionArgs = arrayOf(uriPath)

            cursor = contentResolver.query(
                /* uri = */ MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                /* projection = */ arrayOf(MediaStore.Images.Media.BUCKET_ID),
                /* selection = */ selection,
                /* selectionArgs = */ selectionArgs,
                /* sortOrder = */ null,
                /* cancellationSignal = */ null
            )

            if (CursorUtils.isValid(cursor) && cursor?.moveToFirst() == true) {
                val bucketId = CursorUtils.getString(cursor, MediaStore.Images.Media.BUCKET_ID)
                val (columns, selectionFinal, args, sortOrder) = MediaUris.buildQuery(
                    /* folderId = */ bucketId,
                    /* fetchSortBy = */ fetchSortBy,
                    /* fetchOrderBy = */ fetchOrderBy
                )
                CursorUtils.close(cursor)

                cursor = contentResolver.query(
                    /* uri = */ MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    /* projection = */ columns,
                    /* selection = */ selectionFinal,
                    /* selectionArgs = */ args,
                    /* sortOrder = */ sortOrder
                )

                var position = 0
                if (CursorUtils.isValid(cursor)) {
                    // Stops at the first row whose path equals uriPath ignoring case; each earlier
                    // row adds one to position.
                    while (cursor?.moveToNext() == true && !CursorUtils.getString(cursor, MediaStore.Images.Media.DATA).equals(uriPath, ignoreCase = true)) {
                        position++
                    }
                }
                CursorUtils.close(cursor)
                return@withContext Pair(bucketId, position)
            }
        }

        // Reached when no row supplied a bucket id in either branch.
        Pair("", 0)
    }
    
    /**
     * Uses setValue, so it must be called on the main thread; the same applies to requestRefresh.
     */
    fun notifyLoadingFinished() {
        loadingFinished.value = SingleUseHolder(true)
    }

    fun requestRefresh() {
        refreshSignal.value = SingleUseHolder(true)
    }

    /** Whether a gesture (double tap, single tap) on the photo is handled. */
    class TapState(var isEnabled: Boolean = true)
}
