/*
 * Lists video folders and lets the user open, play or delete them, alongside an optional
 * recent-videos section. setupViews gets the view model, registers this fragment as the observer
 * of folder results, starts a load and, when enabled, attaches a RecentVideosObserver. Deletion
 * turns each folder's path into a bucket id, runs VideoPathsTask to look up matching MediaStore
 * video ids and content URIs off the main thread, then passes them to deleteFiles. Preference and
 * media-change callbacks reload the folders or attach and detach the recent observer. The
 * canUpdate flag, shared with RecentVideosObserver, makes the first recent-video emission be
 * ignored.
 */
package videofolder.view

import android.content.ContentUris
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore
import android.util.Pair
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.db.recentactivity.RecentActivity
import app.dialog.DeleteRecentDialogFragment
import app.media.MediaQueries
import app.state.SingleUseHolder
import app.util.CursorUtils
import app.util.Logger
import app.util.MediaHelper
import app.videolist.ui.VideoFolderListFragment
import app.videofolder.viewmodel.VideoFolderViewModel
import com.dorviren.common.application.CommonApp
import com.dorviren.common.model.FileForAction
import com.dorviren.musicophile.R
import com.dorviren.musicophile.model.VideoFolder
import com.dorviren.musicophile.videolist.VideoListActivity
import com.dorviren.musicophile.videolist.VideoListData
import app.recent.model.VideoSongListState
import kotlinx.coroutines.launch
import media.ListItem as VideoQueueItem
import analytics.Analytics
import analytics.AnalyticsParams
import app.prefs.SessionStore

class VideoFolderFragment : VideoFolderListFragment(), Observer<SingleUseHolder<List<VideoQueueItem>>> {

    private lateinit var viewModel: VideoFolderViewModel
    private var recentVideosObserver: RecentVideosObserver? = null
    /**
     * Tags a VideoPathsTask so its result is routed to deletion; showDeleteError and
     * onPathsFetched act only when the request code equals this value.
     */
    private val deleteRequestCode = 1
    /**
     * True until the first RecentVideosObserver.onChanged call, which sets it false; only that
     * first call leaves the recent section untouched.
     */
    private var canUpdate = true

    private fun hideProgress() {
        view?.findViewById<View>(R.id.progressBarFolderFragment)?.run {
            visibility = View.GONE
        }
    }

    /**
     * The toast appears only for the delete request code, but the exception is logged for any
     * code.
     */
    private fun showDeleteError(e: Exception, requestCode: Int) {
        if (requestCode == deleteRequestCode) {
            MediaHelper.showToastRes(R.string.text_deleted_failed)
        }
        Logger.error("onFailGetPathsFromBucketIds", e)
    }

    /**
     * Each (id, uri) pair becomes one FileForAction, so rows (12, uri/12) and (15, uri/15) give
     * two files to delete. An empty list, which the task also returns for no bucket ids or an
     * invalid cursor, shows the unable-to-delete toast instead.
     */
    private fun onPathsFetched(paths: List<Pair<Long, Uri>>, requestCode: Int) {

        if (requestCode == deleteRequestCode) {
            if (!MediaHelper.isEmptyList(paths)) {
                val deletedItems = paths.map { pair ->
                    FileForAction(
                            pair.first,
                            pair.second
                    )
                }
                deleteFiles(deletedItems)
            } else {
                MediaHelper.showToastRes(R.string.text_unable_to_delete)
            }
        }
    }

    /**
     * Folders are shown only when take() yields a non-null list; otherwise the current list is
     * left as it is.
     */
    override fun onChanged(videoFolders: SingleUseHolder<List<VideoQueueItem>>) {
        Logger.debug("")
        videoFolders.take()?.let { folders ->
            showFolders(folders)
        }
    }

    override fun deleteFolder(videoFolder: VideoFolder) {
    }

    override fun deleteSelectedFolders() {
        Analytics.logEvent("delete", AnalyticsParams.build(
                VideoFolderFragment::class.java.simpleName,
                "multi_selection"
        ))
        deleteVideoFolders(selectedFolders)
        exitSelectionMode()
    }

    /**
     * Removes every observer of the recent-videos result tied to the view lifecycle owner, not
     * only the one held in recentVideosObserver.
     */
    private fun removeRecentObserver() {
        viewModel.getRecentVideos().removeObservers(viewLifecycleOwner)
        recentVideosObserver = null
    }

    private fun showProgress() {
        view?.findViewById<View>(R.id.progressBarFolderFragment)?.run {
            visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing when the recent section is disabled; otherwise each call creates a new observer
     * and replaces the stored reference.
     */
    private fun observeRecentVideos() {
        Logger.debug("")
        if (viewModel.isRecentVideosEnabled()) {
            val observer = RecentVideosObserver()
            recentVideosObserver = observer
            val recentVideosResult = viewModel.getRecentVideos()
            recentVideosResult.observe(viewLifecycleOwner, observer)
        }
    }

    /**
     * viewModel must be assigned before refreshVideoFolders and observeRecentVideos, which both
     * use it, and the folder observer is registered before the load so its result reaches
     * onChanged.
     */
    override fun setupViews(rootView: View) {
        viewModel = ViewModelProvider(this).get(VideoFolderViewModel::class.java).apply {
            getFoldersResult().observe(viewLifecycleOwner, this@VideoFolderFragment)
        }
        refreshVideoFolders()
        observeRecentVideos()
    }

    /**
     * A folder's path is used as its bucket id; folders with a null path are dropped with a
     * warning, so three folders with one null path give two ids. The task still runs for an empty
     * id list and then reports that nothing could be deleted.
     */
    private fun deleteVideoFolders(videoFolders: List<VideoFolder>) {
        val bucketIds = videoFolders.mapNotNull { folder ->
            folder.path ?: run {
                Logger.warn("Bucket id is null while deleting videos")
                null
            }
        }
        VideoPathsTask(bucketIds, deleteRequestCode).execute()
    }

    /**
     * Any earlier list under the selected-video key is removed before the clicked list is stored,
     * and playback then starts at the clicked position.
     */
    override fun onVideoClick(videoSong: List<VideoQueueItem>, position: Int) {
        Analytics.logEvent("recent_video", AnalyticsParams.forAction("video_click"))
        SessionStore.getInstance().apply {
            remove(SessionStore.SELECTED_VIDEO_LIST_KEY)
            put(SessionStore.SELECTED_VIDEO_LIST_KEY, videoSong)
        }
        playFolder("", position, true, 0, false)
    }

    /**
     * Opens the folder only while the hosting activity is alive, packing the folder's path, name,
     * parent path, thumbnail and selection flag into the intent extra.
     */
    override fun openFolder(videoFolder: VideoFolder) {
        val activity = activity
        if (MediaHelper.isActivityAlive(activity)) {
            val intent = Intent(activity, VideoListActivity::class.java)
            intent.putExtra("KEY_VIDEO_LIST_DATA", VideoListData(
                    videoFolder.path,
                    videoFolder.name,
                    videoFolder.parentPath,
                    videoFolder.thumbnailPath,
                    false,
                    videoFolder.selected
            ))
            startActivity(intent)
        }
    }

    override fun showFolderOptions(videoFolder: VideoFolder) {
        val optionMap = arrayListOf<Pair<Int, Boolean>>().apply {
            add(Pair(4, false))
        }
        showOptionMenu(videoFolder, optionMap)
    }

    /**
     * The analytics event is logged before the empty check, so it is recorded even when nothing
     * plays. The lookup runs in the view lifecycle scope, and selection mode is exited on both
     * success and failure.
     */
    override fun playFolders(videoFolders: List<VideoFolder>?) {
        Analytics.logEvent("play_all", AnalyticsParams.build(
                VideoFolderFragment::class.java.simpleName,
                "multi_selection"
        ))
        if (videoFolders.isNullOrEmpty()) {
            MediaHelper.showToastMessage(CommonApp.getContext().getString(R.string.error_folder_is_empty, "Folder"))
            Logger.warn("Selected Video Folder is empty or NULL")
            return
        }
        val ids = videoFolders.map { it.path }
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val videoSongs = viewModel.getVideoSongsByIds(ids)
                SessionStore.getInstance().apply {
                    remove(SessionStore.SELECTED_VIDEO_LIST_KEY)
                    put(SessionStore.SELECTED_VIDEO_LIST_KEY, videoSongs)
                }
                playFolder(null, 0, true, 0, false)
                exitSelectionMode()
            } catch (e: Exception) {
                exitSelectionMode()
                Logger.error("Error while playing selected folders", e)
                MediaHelper.showToastMessage(CommonApp.getContext().getString(R.string.text_error_unable_to_play))
            }
        }
    }

    override fun getEmptyMessageRes(): Int {
        return 0
    }

    override fun getSubtitleRes(): Int = R.string.text_videofolder_empty_title

    override fun getButtonTextRes(): Int = R.string.text_videofolder_empty_msg

    override fun getEmptyImage(): Pair<Int?, Drawable?> {
        return Pair(R.raw.no_folder_data, null)
    }

    override fun shouldShowEmptyAction(): Boolean {
        return false
    }

    override fun onEmptyActionClick() {
    }

    override fun isPlaylist() = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun deleteFolders(vararg videoFolders: VideoFolder) {

        val videoFolderList = videoFolders.toList()
        deleteVideoFolders(videoFolderList)
    }

    /**
     * onPreExecute shows the progress bar on the main thread, doInBackground queries MediaStore,
     * and onPostExecute hides the progress bar and sends the result either to onPathsFetched or to
     * showDeleteError.
     */
    inner class VideoPathsTask(
            private val bucketIds: List<String>,
            private val requestCode: Int
    ) : AsyncTask<Void?, Void?, List<Pair<Long, Uri>>>() {

        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes fields written in the
         * background visible to onPostExecute.
         */
        private var error: Exception? = null

        override fun onPreExecute() {
            super.onPreExecute()
            showProgress()
        }

        override fun doInBackground(vararg params: Void?): List<Pair<Long, Uri>> {
            var cursor: Cursor? = null
            return try {
                // Returning early still runs the finally block, so the cursor is always passed to
                // CursorUtils.close.
                if (MediaHelper.isEmptyList(bucketIds)) {
                    return emptyList()
                }
                // The bucket ids are escaped and joined into the query built by MediaQueries.
                val mediaQuery = MediaQueries.getBucketVideosQuery(MediaHelper.joinSqlEscaped(bucketIds))
                cursor = CommonApp.getContext().contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        mediaQuery.projection,
                        mediaQuery.selection,
                        mediaQuery.selectionArgs,
                        null
                )
                if (!CursorUtils.isValid(cursor)) {
                    return emptyList()
                }
                val paths = ArrayList<Pair<Long, Uri>>()
                // Relies on CursorUtils.isValid having returned false for a null cursor.
                val size = cursor!!.count
                for (index in 0 until size) {
                    cursor.moveToPosition(index)
                    val id = CursorUtils.getLong(cursor, MediaStore.Video.Media._ID)
                    // The content URI is built by appending the row id to the video content URI,
                    // so id 42 gives that base URI followed by /42.
                    paths.add(Pair(id, ContentUris.withAppendedId(MediaQueries.getVideoContentUri(), id)))
                }
                paths
            } catch (e: Exception) {
                error = e
                emptyList()
            } finally {
                CursorUtils.close(cursor)
            }
        }

        override fun onPostExecute(result: List<Pair<Long, Uri>>) {
            super.onPostExecute(result)
            hideProgress()
            // The local copy lets the compiler smart-cast the nullable field in the branch below.
            val error = error
            if (error == null) {
                onPathsFetched(result, requestCode)
            } else {
                showDeleteError(error, requestCode)
            }
        }
    }

    private fun refreshVideoFolders() {
        viewModel.getAllVideoFoldersWithRecentVideos()
    }

    /**
     * Opens the dialog on the activity's fragment manager after logging the click.
     */
    override fun onDeleteRecentClick() {
        Analytics.logEvent("recent_video", AnalyticsParams.forAction("delete_click"))
        DeleteRecentDialogFragment.newInstance().show(requireActivity().supportFragmentManager, "DeleteRecentDialogFragment")
    }

    /**
     * After the base class handles the media change, the folder list is loaded again.
     */
    override fun onMediaChanged() {
        super.onMediaChanged()
        reloadFolders()
    }

    /**
     * Only the folder scan list and the recent-section toggle are handled; other keys are ignored.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when (key) {
            "MEDIA_FOLDER_SCAN_LIST" -> {
                reloadFolders()
            }
            "SHOW_RECENT_VIDEOS_SECTION" -> {
                // Reads the current setting rather than the changed value, so attaching or
                // detaching follows what the view model reports.
                if (viewModel.isRecentVideosEnabled()) {
                    observeRecentVideos()
                } else {
                    removeRecentObserver()
                    // Takes the recent section out of the list once its observer is removed.
                    adapter.removeRecentSection()
                }
            }
        }
    }

    override fun reloadFolders() {
        refreshVideoFolders()
    }

    /**
     * Keeps the recent section of the adapter in step with the recent activity list, except for
     * the first emission.
     */
    inner class RecentVideosObserver : Observer<List<RecentActivity>> {

        override fun onChanged(recentActivities: List<RecentActivity>) {
            Logger.debug("")
            // The first emission is skipped; later ones refresh the recent section
            if (!canUpdate) {
                // An empty list removes the section; otherwise matching MediaStore videos are
                // loaded in the view lifecycle scope and the section is added with them.
                if (recentActivities.isNullOrEmpty()) {
                    adapter.removeRecentSection()
                } else {
                    viewLifecycleOwner.lifecycleScope.launch {
                        val recentVideos = viewModel.getRecentVideosFromMediaStore(recentActivities)
                        adapter.addRecentSection(VideoSongListState(recentVideos))
                    }
                }
            }
            // Cleared after the check, so the first emission is ignored and every later one
            // updates the section.
            canUpdate = false
        }
    }

}
