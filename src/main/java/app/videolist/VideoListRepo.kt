/*
 * Reads video entries from MediaStore through the app ContentResolver and turns the cursor rows
 * into VideoSong objects. The loaders build a MediaQuery with MediaQueries and pass it to
 * getVideosFromMediaStore. That method queries on the IO dispatcher, maps the rows with
 * buildVideoList and closes the cursor. The results can then be sorted with VideoSongComparator,
 * using the sortBy and orderBy values read from userPreferenceRepo. The two count methods only
 * query a uri and return its row count, with -1 meaning no permission or a failed query.
 */
package app.videolist

import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.database.CursorWindow
import android.database.SQLException
import android.net.Uri
import android.provider.MediaStore
import app.extensions.BooleanUtils
import app.folder.MediaQuery
import app.media.MediaQueries
import app.media3.MediaUtils
import query.MediaUris
import app.settings.ConnectionChecker
import app.util.CursorUtils
import app.util.Logger
import app.util.MediaHelper
import com.dorviren.common.application.CommonApp
import com.dorviren.musicophile.videolist.model.VideoSong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

class VideoListRepo {

    /**
     * Supplies the sortBy and orderBy values that are read again on every sorted load, so a
     * changed setting applies to the next load.
     */
    private val userPreferenceRepo = ConnectionChecker()

    fun countVideos(): Int{
        // -1 means no storage permission or a thrown query, 0 means an invalid cursor, and any
        // other value is the row count of the MediaUris video uri with no selection. The finally
        // block closes the cursor on every path.
        if (!MediaHelper.hasStoragePermission()) return -1
        val resolver: ContentResolver? = CommonApp.getContext().contentResolver
        var videoCursor: Cursor? = null
        return try {
            videoCursor = resolver!!.query(MediaUris.getVideoUri(), null, null, null, null)
            if(!CursorUtils.isValid(videoCursor))  0
            else videoCursor!!.count
        }catch (e: Exception){
            -1
        }finally {
            CursorUtils.close(videoCursor)
        }
    }

    suspend fun getAllVideosByUserPreferedFolders(): MutableList<VideoSong> {
        // The result is always sorted by the user preference, unlike getVideoByBucketId, where
        // sorting is optional.
        val query = MediaQueries.getExcludedFoldersQuery()
        val list = getVideosFromMediaStore(query)
        val sortBy = userPreferenceRepo.sortBy
        val orderBy = userPreferenceRepo.orderBy
        list.sortWith(VideoSongComparator(sortBy, orderBy))
        return list
    }

    fun countAllVideos(): Int{
        // Uses the same -1 and 0 contract as countVideos, but counts the rows of
        // MediaQueries.getVideoContentUri().
        if (!MediaHelper.hasStoragePermission()) return -1
        val resolver: ContentResolver? = CommonApp.getContext().contentResolver
        var videoCursor: Cursor? = null
        return try {
            videoCursor = resolver!!.query(MediaQueries.getVideoContentUri(), null, null, null, null)
            if(!CursorUtils.isValid(videoCursor))  0
            else videoCursor!!.count
        }catch (e: Exception){
            -1
        }finally {
            CursorUtils.close(videoCursor)
        }
    }

    /**
     * Builds a single placeholder entry from the uri alone, without querying; the name and
     * extension come from the last path segment, for example "a.mp4" gives extension ".mp4".
     */
    suspend fun getVideoFromUri(uri: Uri): MutableList<VideoSong> {
        val query = MediaQuery(null, null, null, null)
        query.contentUri = uri
        val list = mutableListOf<VideoSong>()
        val song = VideoSong()
        song.id = 0L
        song.videoName = uri.pathSegments.last()
        song.extension = MediaHelper.getFileExtension(uri.pathSegments.last())
        song.duration = 0
        song.durationText = ""
        song.size = 0
        song.sizeText = ""
        song.resolution = ""
        song.dateAdded = 0
        song.dateText = ""
        song.uri = uri
        song.path = ""
        list.add(song)
        return list
    }

    suspend fun getVideoByBucketId(bucketId: String?, sortResults: Boolean): MutableList<VideoSong> {
        val query = MediaQueries.getBucketQuery(bucketId)
        val list = getVideosFromMediaStore(query)
        // When sortResults is false, the list keeps the order given by the query's sortOrder.
        if (sortResults) {
            val sortBy = userPreferenceRepo.sortBy
            val orderBy = userPreferenceRepo.orderBy
            list.sortWith(VideoSongComparator(sortBy, orderBy))
        }
        return list
    }

    fun buildVideoList(data: Cursor): MutableList<VideoSong> {
        val list = mutableListOf<VideoSong>()
        var mVideoFile: VideoSong
        val titleColumn = data.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME)
        val idColumn = data.getColumnIndex(MediaStore.Video.VideoColumns._ID)
        val durationColumn = data.getColumnIndex(MediaStore.Video.Media.DURATION)
        val sizeColumn = data.getColumnIndex(MediaStore.Video.Media.SIZE)
        val resolutionColumn = data.getColumnIndex(MediaStore.Video.Media.RESOLUTION)
        val dateColumn = data.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)
        val pathColumn = data.getColumnIndex(MediaStore.Video.Media.DATA)
        // Below Q this stays -1 and is never read, because every use of it is guarded by isAboveQ.
        val relativeColumn = if (MediaHelper.isAboveQ()) data.getColumnIndex(MediaStore.Video.VideoColumns.RELATIVE_PATH) else -1
        val count = data.count
        // Each row is read inside its own try, so a row that throws is logged and left out while
        // the remaining rows still load.
        for (i in 0 until count) {
            try {
                data.moveToPosition(i)
                val id = data.getLong(idColumn)
                val contentUri = ContentUris.withAppendedId(
                    MediaQueries.getVideoContentUri(),
                    id
                )
                // A null or empty display name becomes "No title", and the extension is then
                // derived from that fallback name.
                val name = data.getString(titleColumn).takeIf { !it.isNullOrEmpty() } ?: "No title"
                val extension = MediaHelper.getFileExtension(name)
                var path = ""
                // The DATA column is preferred. When it is absent, or empty on Q and above, the
                // path becomes the relative path plus the name, so "Movies/" and "a.mp4" give
                // "Movies/a.mp4". Below Q with no DATA column, the path stays empty.
                if(pathColumn != -1){
                    path = data.getString(pathColumn)
                    // Fall back to the relative path when the absolute path is unavailable
                    if(path.isEmpty() && MediaHelper.isAboveQ()) path = data.getString(relativeColumn) + name
                }else if (MediaHelper.isAboveQ()) path = data.getString(relativeColumn) + name
                mVideoFile = VideoSong()
                mVideoFile.id = id
                mVideoFile.videoName = name
                // The extension is lowercased with the default locale, so "MP4" is stored as
                // "mp4".
                mVideoFile.extension = extension.lowercase(Locale.getDefault())
                mVideoFile.duration = data.getLong(durationColumn)
                mVideoFile.size = data.getLong(sizeColumn)
                mVideoFile.durationText = MediaUtils.formatDuration(data.getLong(durationColumn))
                mVideoFile.sizeText = MediaHelper.formatFileSize(data.getLong(sizeColumn))
                // The same DATE_ADDED value is stored twice: formatted here for display, and raw
                // in dateAdded for sorting.
                mVideoFile.dateText = MediaHelper.formatDate(data.getLong(dateColumn))
                mVideoFile.resolution = data.getString(resolutionColumn)
                mVideoFile.dateAdded = data.getLong(dateColumn)
                mVideoFile.uri = contentUri
                mVideoFile.path = path
                list.add(mVideoFile)
            } catch (e: Exception) {
                Logger.error("Error while preparing video list", e)
            }
        }
        list.addAll(emptyVideoList())
        return list
    }

    private fun emptyVideoList(): MutableList<VideoSong> {
        val list = mutableListOf<VideoSong>()
        return list
    }

    /**
     * orderBy "ASC" sorts ascending, and any other orderBy value sorts descending. sortBy is
     * matched against MediaStore column names. An unmatched value returns 0 for every pair, so the
     * stable sortWith keeps the incoming order.
     */
    class VideoSongComparator(private val sortBy: String, private val orderBy: String) : Comparator<VideoSong> {
        override fun compare(o1: VideoSong, o2: VideoSong): Int {
            when (sortBy) {
                MediaStore.Video.VideoColumns.DISPLAY_NAME -> {
                    // For names, descending order swaps the operands instead of negating the
                    // result. For example, "b" against "A" compares "b" with "a" and gives a
                    // positive value under ASC and a negative one otherwise.
                    val name1 = if (orderBy == "ASC") o1.videoName else o2.videoName
                    val name2 = if (orderBy == "ASC") o2.videoName else o1.videoName
                    return name1.lowercase(Locale.getDefault()).compareTo(name2.lowercase(Locale.getDefault()))
                }
                MediaStore.Video.VideoColumns.SIZE -> return if (orderBy == "ASC") o1.size.compareTo(o2.size) else o2.size.compareTo(o1.size)
                MediaStore.Video.VideoColumns.DATE_ADDED -> return if (orderBy == "ASC")o1.dateAdded.compareTo(o2.dateAdded) else o2.dateAdded.compareTo(o1.dateAdded)
                MediaStore.Video.VideoColumns.DURATION -> return if (orderBy == "ASC") o1.duration.compareTo(o2.duration) else o2.duration.compareTo(o1.duration)
            }
            return 0
        }

        override fun hashCode(): Int {
            // Combines both settings with the usual multiplier of 31, so comparators with the same
            // sortBy and orderBy get the same hash.
            return sortBy.hashCode() * 31 + orderBy.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            return false
        }
    }

    suspend fun getVideosFromMediaStore(query: MediaQuery): MutableList<VideoSong> {
        // The whole body runs on Dispatchers.IO, and the value of the if/else expression becomes
        // the returned list.
        return withContext(Dispatchers.IO) {
            if (!MediaHelper.hasStoragePermission()) {
                // The permission request is switched to the Main dispatcher. No query runs
                // afterwards, and an empty list is returned.
                withContext(Dispatchers.Main){
                    MediaHelper.requestStoragePermission()
                }
                emptyVideoList()
            } else {
                try{
                    val contentResolver = CommonApp.getContext().contentResolver
                    val data = contentResolver.query(
                        query.contentUri,
                        query.projection,
                        query.selection,
                        query.selectionArgs,
                        query.sortOrder
                    )
                    if(!CursorUtils.isValid(data)){
                        emptyVideoList()
                    }else{
                        // The cursor is closed only after the list has been built from it. An
                        // invalid cursor yields an empty list instead.
                        buildVideoList(data!!).also { data.close() }
                    }
                }catch (e: SQLException) {
                    // Any SQLException leads to exactly one retry of the same query below. Only a
                    // message containing "Row too big" first changes the window size. An exception
                    // thrown by the retry propagates to the caller.
                    if(!e.message.isNullOrEmpty()){
                        if(BooleanUtils.isTrue(e.message?.contains("Row too big"))){
                            // Enlarge the cursor window so oversized rows fit when the query is retried
                            try {
                                // 1024 * 1024 * 10 is 10,485,760 bytes, or 10 MiB. Reflection
                                // writes the private static sCursorWindowSize field of
                                // CursorWindow, and field[null] is used because a static field has
                                // no instance.
                                val windowSize = 1024 * 1024 * 10
                                val field = CursorWindow::class.java.getDeclaredField("sCursorWindowSize")
                                field.isAccessible = true
                                field[null] = windowSize
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // This repeats the original query with identical arguments, and its cursor is
                    // handled the same way as on the first attempt.
                    val contentResolver = CommonApp.getContext().contentResolver
                    val data = contentResolver.query(
                        query.contentUri,
                        query.projection,
                        query.selection,
                        query.selectionArgs,
                        query.sortOrder
                    )
                    if(!CursorUtils.isValid(data)){
                        emptyVideoList()
                    }else{
                        buildVideoList(data!!).also { data.close() }
                    }
                }
            }
        }
    }
}
