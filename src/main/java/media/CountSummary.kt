/*
 * Counts external video and image rows by querying only _ID and reading the cursor count, on the
 * constructing thread; a null cursor counts as 0.
 */
package media

import android.net.Uri
import android.provider.MediaStore
import com.dorviren.common.application.CommonApp

/**
 * How many videos and photos the media store holds, counted once when made.
 */
class CountSummary {
    val videoCount: Int = count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
    val photoCount: Int = count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

    private fun count(uri: Uri): Int =
        CommonApp.getContext().contentResolver.query(uri, arrayOf(MediaStore.MediaColumns._ID), null, null, null)
            ?.use { it.count } ?: 0
}
