/*
 * Builds media store query descriptions for images: each function packs the external images Uri, a
 * fixed column list, an optional selection with arguments and a sort order joined as "sortBy
 * orderBy", e.g. "date_added DESC". buildQuery returns the same pieces without a Uri.
 */
package query

import android.net.Uri
import android.provider.MediaStore
import app.media.MediaQueries
import media.QueryModel

/**
 * The media store queries of the gallery: image folders, all images, a folder's images and
 * images by id, each as a [QueryModel] (Uri, columns, selection with its arguments, sort order).
 */
object MediaUris {

    private val imageColumns = arrayOf(
        MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED,
        MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT
    )

    /** A folder's images as (columns, selection, arguments, sort order). */
    data class ImageQuery(val columns: Array<String>, val selection: String, val args: Array<String>, val sortOrder: String)

    fun getExternalImagesUri(): Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    /** The videos' content Uri (also named app.mediastore.MediaUris / media.MediaUris). */
    fun getVideoUri(): Uri = MediaQueries.getVideoContentUri()

    /**
     * An empty selection becomes null, so the query matches every image.
     */
    fun queryFolders(selection: String, sortBy: String, orderBy: String) = QueryModel(
        getExternalImagesUri(), imageColumns, selection.ifEmpty { null }, null, "$sortBy $orderBy"
    )

    fun queryAllMedia(sortBy: String, orderBy: String) =
        QueryModel(getExternalImagesUri(), imageColumns, null, null, "$sortBy $orderBy")

    /**
     * The bucket id is bound as an argument rather than pasted into the selection.
     */
    fun queryMediaInBucket(bucketId: String, sortBy: String, orderBy: String) = QueryModel(
        getExternalImagesUri(), imageColumns, "${MediaStore.Images.Media.BUCKET_ID} = ?", arrayOf(bucketId), "$sortBy $orderBy"
    )

    /** [mediaIds] is a comma-separated list of media ids. */
    fun queryMediaByIds(mediaIds: String, sortBy: String, orderBy: String): QueryModel {
        // Splits on commas, trims and drops blanks: "3, 5,,7" gives ["3","5","7"], and the
        // selection then gets one placeholder per id, "_id IN (?,?,?)", with the ids as its
        // arguments.
        val ids = mediaIds.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
        val selection = "${MediaStore.Images.Media._ID} IN (${ids.joinToString(",") { "?" }})"
        return QueryModel(getExternalImagesUri(), imageColumns, selection, ids, "$sortBy $orderBy")
    }

    fun buildQuery(folderId: String, sortBy: String, orderBy: String) =
        ImageQuery(imageColumns, "${MediaStore.Images.Media.BUCKET_ID} = ?", arrayOf(folderId), "$sortBy $orderBy")
}
