/*
 * Drives a RecyclerView of folders for subclasses that supply the loading, opening, deleting and
 * playing. Taps and long presses arrive from VideoFolderAdapter; selectedFolders holds the current
 * selection, and while it is non-empty taps toggle selection and a contextual action mode is
 * shown. The option sheet carries its folder in the returnable map and answers through
 * onOptionPicked, which maps option ids to playFolder modes, rename or delete. playFolder hands
 * the request to PlayerService as intent extras. A permission row starts the system folder picker,
 * and a usable result is persisted and followed by a reload.
 */
package app.videolist.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.util.Pair
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dialog.PlaylistNameDialogFragment
import app.media3.OptionMenuDataFactory
import app.ui.base.BaseBottomSheetFragment
import app.util.MediaHelper
import com.bumptech.glide.Glide
import com.dorviren.common.bottomsheet.OptionMenuBottomSheet
import com.dorviren.musicophile.R
import com.dorviren.musicophile.model.PermissionVideoFolder
import com.dorviren.musicophile.model.VideoFolder
import com.dorviren.musicophile.player.service.PlayerService
import listener.VideoFolderListener
import media.ListItem
import prefs.AppPreferences
import video.folder.VideoFolderAdapter

/**
 * A list of folders (the video folders, or the playlists shown as folders): open one, its option
 * sheet (play, play as popup or audio, rename, delete), a long press selects folders for the
 * action mode (play, delete, select all).
 */
abstract class VideoFolderListFragment : VideoFolderBaseFragment(), VideoFolderListener,
    SwipeRefreshLayout.OnRefreshListener, OptionMenuBottomSheet.IListener {

    /**
     * Ties the folder picker started in onPermissionFolderClick to its handling in
     * onActivityResult.
     */
    private val statusFolderRequestCode = 1004
    /**
     * Set in onViewCreated; clearSelection checks isInitialized because it can run before that.
     */
    protected lateinit var adapter: VideoFolderAdapter
    /**
     * The selection, and the only record of selection mode: non-empty means the action mode is
     * open.
     */
    val selectedFolders: MutableList<VideoFolder> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.video_folder_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment is the adapter's listener, and Glide is tied to the fragment's lifecycle so
        // image loads stop with it.
        adapter = VideoFolderAdapter(this, Glide.with(this), isPlaylist())
        // The layout must contain the recyclerview id, or the !! throws.
        view.findViewById<RecyclerView>(R.id.recyclerview)!!.apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified name is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@VideoFolderListFragment.adapter
        }
        // The refresh layout is optional; without it only explicit reloads happen.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFolder)?.setOnRefreshListener(this)
        // Runs after the adapter is attached, so subclasses can load data into it straight away.
        setupViews(view)
    }

    protected abstract fun setupViews(view: View)
    protected abstract fun isPlaylist(): Boolean
    protected abstract fun deleteFolder(videoFolder: VideoFolder)
    protected abstract fun deleteFolders(vararg videoFolders: VideoFolder)
    protected abstract fun deleteSelectedFolders()
    protected abstract fun reloadFolders()
    protected abstract fun openFolder(videoFolder: VideoFolder)
    protected abstract fun playFolders(videoFolders: List<VideoFolder>?)
    protected abstract fun showFolderOptions(videoFolder: VideoFolder)
    /**
     * A no-op by default, so option 4 of the sheet does nothing unless a subclass overrides this.
     */
    protected open fun renameFolder(videoFolder: VideoFolder) {}

    /** A video of the recent section was tapped. */
    open fun onItemClick(videoSong: List<ListItem>, position: Int) {}

    /**
     * Bridges the adapter's recent-section callback to the overridable hook.
     */
    override fun onVideoClick(videos: List<ListItem>, position: Int) = onItemClick(videos, position)

    open fun onDeleteRecentClick() {}

    override fun clear() = onDeleteRecentClick()

    override fun onRefresh() {
        // The spinner is stopped at once; reloadFolders runs regardless and shows its own result.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFolder)?.isRefreshing = false
        reloadFolders()
    }

    protected fun showFolders(folders: List<ListItem>) {
        if (folders.isEmpty()) {
            // An empty result still replaces the adapter's items, so stale folders do not stay on
            // screen behind the empty state.
            adapter.setItems(ArrayList())
            showEmptyState()
        } else {
            showList()
            // A mutable copy, so the adapter never shares the caller's list.
            adapter.setItems(folders.toMutableList())
        }
    }

    override fun onFolderClick(videoFolder: VideoFolder, position: Int) {
        // While a selection exists a tap toggles that folder instead of opening it.
        if (selectedFolders.isNotEmpty()) toggleSelection(videoFolder) else openFolder(videoFolder)
    }

    override fun onOptionsClick(view: View, videoFolder: VideoFolder, position: Int) {
        showFolderOptions(videoFolder)
    }

    override fun onFolderLongClick(videoFolder: VideoFolder, position: Int) {
        // The first long press opens the action mode before toggling, so the toggle can set its
        // title. Example: long press A opens the mode and shows a count of 1; a second long press
        // on A empties the selection and closes the mode.
        if (selectedFolders.isEmpty()) startActionMode(FolderActionModeCallback())
        toggleSelection(videoFolder)
    }

    /** Asks for the WhatsApp statuses folder (the system folder picker), as the splash does. */
    override fun onPermissionFolderClick(videoFolder: PermissionVideoFolder, position: Int) {
        // Starts the system folder picker at the folder's own Uri, asking for read and write
        // access to the tree.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            .putExtra(DocumentsContract.EXTRA_INITIAL_URI, videoFolder.folderUri)
            .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // The result arrives in onActivityResult under statusFolderRequestCode.
        startActivityForResult(intent, statusFolderRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns no data, leaving uri null.
        val uri = data?.data
        // A pick of a whole volume (a tree Uri ending in ":") is ignored, as on the splash.
        if (requestCode == statusFolderRequestCode && resultCode == Activity.RESULT_OK && uri != null
            && !Uri.decode(uri.toString()).endsWith(":")) {
            // Keeps access to the picked tree after restarts; the flags must be among those the
            // picker granted.
            requireContext().contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // The stored Uri string is what later loads read to find the folder.
            AppPreferences.putString("WHATS_APP_DIR_URI", uri.toString())
            reloadFolders()
        }
    }

    private fun toggleSelection(videoFolder: VideoFolder) {
        // remove returns false when the folder was not selected, and then it is added; equality
        // decides which. Example: [A, B] with B tapped becomes [A].
        if (!selectedFolders.remove(videoFolder)) selectedFolders.add(videoFolder)
        if (selectedFolders.isEmpty()) {
            clearSelection()
        } else {
            // The adapter receives the same list instance that this fragment keeps changing.
            adapter.setFolders(selectedFolders)
            // Example: three selected folders give the placeholder string filled with "3".
            setActionModeTitle(getString(R.string.text_placeholder_selected_count, selectedFolders.size.toString()))
        }
    }

    protected fun clearSelection() {
        selectedFolders.clear()
        // The adapter is handed the now empty list so that its selection marks clear.
        if (this::adapter.isInitialized) adapter.setFolders(selectedFolders)
        // Closing the action mode also reaches onDestroyActionMode, which calls back into this
        // method.
        finishActionMode()
    }

    protected fun exitSelectionMode() = clearSelection()

    private fun selectAll() {
        selectedFolders.clear()
        // Only VideoFolder rows are selected: the permission row and other item kinds are skipped,
        // so the count matches what can be played or deleted.
        adapter.items?.filterIsInstance<VideoFolder>()?.filter { it !is PermissionVideoFolder }?.let { selectedFolders.addAll(it) }
        adapter.setFolders(selectedFolders)
        setActionModeTitle(getString(R.string.text_placeholder_selected_count, selectedFolders.size.toString()))
    }

    override fun cleanupActionMode() {
        clearSelection()
    }

    override fun onBackPressed(): Boolean {
        // While selecting, Back only clears the selection and reports that it was handled.
        if (selectedFolders.isNotEmpty()) {
            clearSelection()
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Plays through the player service: a bucket (or playlist) from [index], or with [multiSelect]
     * the list stored under SessionStore SELECTED_VIDEO_LIST_KEY. playMode 0 is the player screen,
     * 1 audio only, 2 the popup.
     */
    protected fun playFolder(bucketId: String?, index: Int, multiSelect: Boolean, playMode: Int, isPlaylist: Boolean) {
        val activity = activity
        // Nothing is started when the activity is gone or finishing.
        if (!MediaHelper.isActivityAlive(activity)) return
        val intent = Intent(activity!!, PlayerService::class.java)
        // In multi-select mode the bucket id is replaced by "multiselect" and the list to play is
        // read elsewhere.
        intent.putExtra("KEY_BUCKET_ID", if (multiSelect) "multiselect" else bucketId)
        intent.putExtra("KEY_VIDEO_INDEX", index)
        intent.putExtra("KEY_IS_MULTI_SELECT", multiSelect)
        intent.putExtra("KEY_IS_PLAYLIST", isPlaylist)
        intent.putExtra("KEY_PLAY_MODE", playMode)
        // Mode 0 uses startService; audio and popup go through MediaHelper.startServiceCompat.
        if (playMode == 0) activity.startService(intent) else MediaHelper.startServiceCompat(activity, intent)
    }

    protected fun showOptionMenu(videoFolder: VideoFolder, options: ArrayList<Pair<Int, Boolean>>?) {
        // A second tap while the sheet is shown does not stack another one.
        if (childFragmentManager.findFragmentByTag("OptionMenuBottomSheet")?.isAdded == true) return
        val menu = OptionMenuDataFactory.createFolderMenu(videoFolder, options)
        // The folder travels in the returnable map under VIDEO_FOLDER, so onOptionPicked gets it
        // back without keeping any field.
        OptionMenuBottomSheet.newInstance(menu.headerData, menu.options, hashMapOf("VIDEO_FOLDER" to videoFolder))
            .show(childFragmentManager, "OptionMenuBottomSheet")
    }

    override fun onOptionPicked(id: Int, returnable: HashMap<String, Any>?, origin: BaseBottomSheetFragment) {
        // A missing or wrongly typed entry ends here without dismissing the sheet.
        val videoFolder = returnable?.get("VIDEO_FOLDER") as? VideoFolder ?: return
        origin.dismiss()
        // Ids 1 to 3 play from index 0 using the folder path as bucket id: 1 on the player screen,
        // 2 as a popup, 3 as audio only. Example: id 2 calls playFolder(path, 0, false, 2,
        // isPlaylist()).
        when (id) {
            1 -> playFolder(videoFolder.path, 0, false, 0, isPlaylist())
            2 -> playFolder(videoFolder.path, 0, false, 2, isPlaylist())
            3 -> playFolder(videoFolder.path, 0, false, 1, isPlaylist())
            4 -> renameFolder(videoFolder)
            // A single folder goes through the varargs delete.
            5 -> deleteFolders(videoFolder)
        }
    }

    protected fun dismissDialogByTag(tag: String) {
        (activity?.supportFragmentManager?.findFragmentByTag(tag) as? DialogFragment)?.dismiss()
    }

    /** Opens the playlists' name dialog. */
    protected fun showPlaylistDialog() {
        PlaylistNameDialogFragment.newInstance().show(childFragmentManager, "PlaylistNameDialogFragment")
    }

    inner class FolderActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.video_folder_cam_menu, menu)
            return true
        }

        /**
         * Returning false tells the action mode that the menu was not changed.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                // A copy is passed so that later changes to the selection do not reach the
                // player's list.
                R.id.menu_action_play -> playFolders(ArrayList(selectedFolders))
                R.id.menu_action_delete -> deleteSelectedFolders()
                R.id.menu_action_selectAll -> selectAll()
                else -> return false
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // However the mode ends, through its close button or a finish, the selection is
            // cleared with it.
            clearSelection()
        }
    }
}
