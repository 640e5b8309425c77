/*
 * Resolves a video uri to the MediaStore bucket id of its folder and to the video's position in
 * that bucket's listing, with all work on the IO dispatcher. It first tries to get a file path:
 * from the provider's DATA column for content uris, from the uri text if reading that cursor
 * throws, or from the path of file uris. With a path, it finds the video by DATA; without one, it
 * matches by display name, size and, if known, parent folder name. The bucket id found then feeds
 * `MediaQueries.getBucketQuery`, and that query's rows are counted until the video is reached.
 */
package app.player3

import android.app.Application
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import app.media.MediaQueries
import app.util.CursorUtils
import app.util.isContentUri
import app.util.isFileUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BucketIdRepository(
    val application: Application
) {

    /**
     * Returns "" and 0 when no matching video row exists. The position is the zero-based count of
     * listing rows before the match, and equals the row count when no row in the listing matches.
     */
    suspend fun getBucketIdFromUri(uri: Uri): Pair<String, Int> = withContext(Dispatchers.IO) {
        var bucketId = ""
        var videoPosition = 0
        val contentResolver = application.contentResolver
        var filePath: String? = null
        var fileName = ""
        var fileSize = 0L
        // Set only when reading the first cursor throws; it switches path lookup to parsing the
        // uri text.
        var etException = false
        var cursor1: Cursor? = null
        when {
            uri.isContentUri() -> {
                cursor1 = contentResolver.query(
                    uri, arrayOf(
                        MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.SIZE
                    ), null, null, null, null
                )
                try {
                    if (CursorUtils.isValid(cursor1) && cursor1!!.moveToFirst()) {
                        filePath = CursorUtils.getStringFromColumnIndex(cursor1, MediaStore.MediaColumns.DATA)
                        fileName = CursorUtils.getStringFromColumnIndex(cursor1, MediaStore.MediaColumns.DISPLAY_NAME)
                        fileSize = CursorUtils.getLong(cursor1, MediaStore.MediaColumns.SIZE)
                    }
                } catch (e: Exception) {
                    etException = true

                }
                // When the provider fails, derive the path from the uri itself
                if (etException) {
                    val sAuthority = "content://" + uri.authority + "/root_path"
                    val path = uri.toString()
                    val s: String = path.replace(sAuthority, "")
                    filePath = Uri.decode(s)

                }
            }
            uri.isFileUri() -> {
                filePath = uri.path
            }
        }
        // Closed here because `cursor1` is reassigned by the queries that follow.
        CursorUtils.close(cursor1)
        if (filePath.isNullOrEmpty()) {
            val parentFolderName: String
            // Example: the path /a/b/c.mp4 has the segments a, b, c.mp4, so the folder name is b.
            // With two or fewer segments, no folder filter is used.
            if (uri.pathSegments.size > 2) parentFolderName =
                uri.pathSegments.get(uri.pathSegments.size - 2)
            else parentFolderName = ""

            val selection4: String
            val selection4ArgsList = ArrayList<String>()
            // For a file uri with no path, `fileName` stays "" and `fileSize` stays 0, so the
            // lookup searches for an empty name and zero size.
            selection4ArgsList.add(fileName)
            selection4ArgsList.add(fileSize.toString())

            // The folder argument is added only when the third placeholder is added too, so the
            // argument count always matches the "?" count in `selection4`.
            if (parentFolderName.isNotEmpty()) {
                selection4ArgsList.add(parentFolderName)
                selection4 =
                    MediaStore.MediaColumns.DISPLAY_NAME + " = ?" + " AND " + MediaStore.MediaColumns.SIZE + " = ?" + " AND " + MediaStore.Audio.Media.BUCKET_DISPLAY_NAME + " = ?"
            } else {
                selection4 =
                    MediaStore.MediaColumns.DISPLAY_NAME + " = ?" + " AND " + MediaStore.MediaColumns.SIZE + " = ?"
            }
            val selection4Args = selection4ArgsList.toTypedArray()
            val projection4 = arrayOf(MediaStore.Video.Media.BUCKET_ID)
            cursor1 = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection4, selection4, selection4Args, null, null
            )
            if (CursorUtils.isValid(cursor1)) {
                // Only the first matching row's bucket id is used, so several videos with the same
                // name and size resolve to whichever row comes first.
                if (cursor1!!.moveToFirst()) {
                    bucketId = CursorUtils.getStringFromColumnIndex(cursor1, MediaStore.Audio.Media.BUCKET_ID)
                    val queryArgs = MediaQueries.getBucketQuery(bucketId)
                    CursorUtils.close(cursor1)
                    cursor1 = contentResolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, queryArgs.projection, queryArgs.selection, queryArgs.selectionArgs,
                        queryArgs.sortOrder
                    )
                    if (CursorUtils.isValid(cursor1)) {
                        while (cursor1!!.moveToNext()) {
                            val videoFilePath = CursorUtils.getStringFromColumnIndex(cursor1, MediaStore.MediaColumns.DATA)
                            val videoFileName = CursorUtils.getStringFromColumnIndex(cursor1, MediaStore.MediaColumns.DISPLAY_NAME)
                            // Here `filePath` is null or empty, so in practice the
                            // case-insensitive display-name comparison is what finds the row.
                            if (videoFilePath.equals(filePath, true) || videoFileName.equals(fileName, true)) break

                            // Example: if the video is the third row of the listing, the counter
                            // rises twice before the break, giving position 2.
                            videoPosition++
                        }
                    }
                }
            }
            CursorUtils.close(cursor1)
        } else {
            val selection5 = MediaStore.MediaColumns.DATA + " = ?"
            val selection5Args = arrayOf(filePath)
            val projection5 = arrayOf(MediaStore.Video.Media.BUCKET_ID)
            cursor1 = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection5, selection5, selection5Args, null, null)
            if (CursorUtils.isValid(cursor1)) {
                if (cursor1!!.moveToFirst()) {
                    bucketId = CursorUtils.getStringFromColumnIndex(cursor1, MediaStore.Video.Media.BUCKET_ID)
                    val queryArgs = MediaQueries.getBucketQuery(bucketId)
                    CursorUtils.close(cursor1)
                    cursor1 = contentResolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, queryArgs.projection, queryArgs.selection, queryArgs.selectionArgs,
                        queryArgs.sortOrder
                    )
                    if (CursorUtils.isValid(cursor1)) {
                        while (cursor1!!.moveToNext()) {
                            val videoFilePath = CursorUtils.getStringFromColumnIndex(cursor1, MediaStore.MediaColumns.DATA)
                            // Only the path is compared in this branch; display names play no
                            // part.
                            if (videoFilePath.equals(filePath, true)) break

                            videoPosition++
                        }
                    }
                }
            }
            CursorUtils.close(cursor1)
        }
        return@withContext Pair(bucketId, videoPosition)
    }
}
