/*
 * Shows the user's playlists in the base folder-list screen by turning each PlaylistSummary into a
 * VideoFolder whose path holds the playlist id as text. setupViews gets the PlaylistViewModel and
 * observes its summaries. Each emission clears the selection and replaces the shown folders.
 * Delete, rename and open all work from that path, through dialogs or VideoListActivity, while
 * playing several playlists first resolves their media ids in a coroutine and puts them in
 * SessionStore. playlistViewModel is lateinit, so setupViews must run before any method that
 * touches it.
 */
package com.dorviren.musicophile.playlist

import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.Pair
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import analytics.Analytics
import app.util.ListUtils
import app.db.playlist.PlaylistSummary
import app.dialog.DeletePlaylistDialogFragment
import app.dialog.RenamePlaylistDialog
import app.playlist.PlaylistViewModel
import app.prefs.SessionStore
import analytics.AnalyticsParams
import app.util.Logger
import app.util.MediaHelper
import app.videolist.ui.VideoFolderListFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dorviren.common.application.CommonApp
import com.dorviren.musicophile.R
import com.dorviren.musicophile.model.VideoFolder
import com.dorviren.musicophile.videolist.VideoListActivity
import com.dorviren.musicophile.videolist.VideoListData
import kotlinx.coroutines.launch
import media.ListItem

class PlaylistFragment : VideoFolderListFragment() {
    private lateinit var playlistViewModel: PlaylistViewModel

    /**
     * Returns an empty list when MediaHelper.isEmptyList judges the input empty. Otherwise every
     * summary becomes one folder: id 7 with count c becomes path "7" and folderIdText c. A null
     * entry fails on the !! below.
     */
    private fun toVideoFolders(list: List<PlaylistSummary?>?): MutableList<ListItem> {
        val playlists = mutableListOf<ListItem>()

        if (!MediaHelper.isEmptyList(list)) {
            for (playlist in list!!) {
                val videoFolder = VideoFolder()
                videoFolder.path = playlist!!.id.toString()
                videoFolder.name = playlist.name
                videoFolder.folderIdText = playlist.count
                videoFolder.thumbnail = playlist.mediaIds
                playlists.add(videoFolder)
            }
        }
        return playlists
    }

    protected override fun shouldShowEmptyAction(): Boolean {
        return false
    }

    protected override fun isPlaylist(): Boolean {
        return true
    }

    /**
     * Collects the path of every folder, which is its playlist id, and hands them to the dialog
     * together with the view model. If the activity is no longer alive, only a toast is shown.
     */
    protected override fun deleteFolders(vararg videoFolders: VideoFolder) {
        val playlistIds: MutableList<String?> = ArrayList(videoFolders.size)
        for (index in videoFolders.indices) {
            playlistIds.add(videoFolders[index].path)
        }

        if (MediaHelper.isActivityAlive(activity)) {
            val dialogFragment = DeletePlaylistDialogFragment.newInstance(
                playlistIds.toTypedArray(),
                playlistViewModel
            )
            dialogFragment.show(
                requireActivity().supportFragmentManager, "DeletePlaylistDialogFragment"
            )
        } else {
            MediaHelper.showToastMessage(getString(R.string.text_something_went_wrong))
        }
    }

    protected override fun deleteFolder(videoFolder: VideoFolder) {
        deleteFolders(videoFolder)
    }

    protected override fun renameFolder(videoFolder: VideoFolder) {
        if (MediaHelper.isActivityAlive(activity)) {
            // Any dialog already shown under this tag is dismissed first, the same tag used for
            // the new dialog below.
            dismissDialogByTag("RenamePlaylistDialogFragment")
            val dialogFragment = RenamePlaylistDialog.FACTORY.create(videoFolder)
            dialogFragment.show(
                requireActivity().supportFragmentManager, "RenamePlaylistDialogFragment"
            )
        }
    }

    protected override fun deleteSelectedFolders() {
        // Nothing is logged or deleted when no folders are selected. The selection is cleared as
        // soon as the dialog is shown, before the user confirms.
        if (!ListUtils.isEmpty(selectedFolders)) {
            Analytics.logEvent(
                "delete", AnalyticsParams.create(
                    PlaylistFragment::class.java.simpleName,
                    "multi_selection"
                )
            )
            deleteFolders(*selectedFolders.toTypedArray())
            clearSelection()
        }
    }

    protected override fun reloadFolders() {
        // Removing earlier observers first keeps a single FolderListObserver on this owner.
        // Without it, each reload would add another, and every change would clear and redraw the
        // list once per observer.
        playlistViewModel.getPlaylistSummaries().removeObservers(this)
        playlistViewModel.getPlaylistSummaries().observe(this, FolderListObserver())
    }

    protected override fun setupViews(view: View) {
        playlistViewModel = ViewModelProvider(this).get(
            PlaylistViewModel::class.java
        )
        // Each emission, including the first delivered value, goes through FolderListObserver.
        // That observer clears the selection and redraws the list.
        playlistViewModel.getPlaylistSummaries().observe(
            this,
            FolderListObserver()
        )
        val createPlaylistFab = view.findViewById<FloatingActionButton>(R.id.fabCreatePlaylist)!!
        createPlaylistFab.show()
        createPlaylistFab.setOnClickListener(this)
    }

    protected override fun openFolder(videoFolder: VideoFolder) {
        if (MediaHelper.isActivityAlive(activity)) {
            val intent = Intent(activity, VideoListActivity::class.java)
            // The path given here is the playlist id string set in toVideoFolders, not a file
            // path.
            intent.putExtra(
                "KEY_VIDEO_LIST_DATA", VideoListData(
                    videoFolder.path,
                    videoFolder.name,
                    null,
                    null,
                    true,
                    false
                )
            )
            startActivity(intent)
        }
    }

    protected override fun playFolders(videoFolders: List<VideoFolder>?) {
        // The event is logged before the empty check, so it is also recorded when nothing is
        // played.
        Analytics.logEvent(
            "play_all", AnalyticsParams.create(
                PlaylistFragment::class.java.simpleName,
                "multi_selection"
            )
        )

        if (videoFolders == null || videoFolders.isEmpty()) {
            MediaHelper.showToastMessage(
                CommonApp.getContext().getString(R.string.error_folder_is_empty, "Playlist")
            )
            Logger.warn("Selected Playlist is empty or NULL")
        } else {
            // Ids keep the order of the given folders and are resolved to media ids by the view
            // model.
            val ids: MutableList<String?> = ArrayList(videoFolders.size)
            for (s in videoFolders) {
                ids.add(s.path)
            }
            // The coroutine is bound to the view's lifecycle, so it stops if the view is destroyed
            // before the lookup ends. Any exception still clears the selection, is logged and
            // shows a toast.
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    val mediaIds = playlistViewModel.getMediaIdsForPlaylists(ids)
                    val sessionStore = SessionStore.getInstance()
                    // The old list under this key is removed before the new media ids are stored.
                    // playFolder is then called with a null folder.
                    sessionStore.remove(SessionStore.SELECTED_VIDEO_LIST_KEY)
                    sessionStore.put(SessionStore.SELECTED_VIDEO_LIST_KEY, mediaIds)
                    playFolder(null, 0, true, 0, false)
                    clearSelection()
                } catch (e: Exception) {
                    clearSelection()
                    Logger.error("Error while playing selected playlists", e)
                    MediaHelper.showToastMessage(
                        CommonApp.getContext().getString(R.string.text_error_unable_to_play)
                    )
                }
            }
        }
    }

    override fun onRefresh() {
        super.onRefresh()
    }

    /**
     * Item clicks are left empty here, and folder actions go through the overridden methods above.
     */
    override fun onItemClick(videoSong: List<ListItem>, position: Int) {
    }

    /**
     * Only the create-playlist button is handled. It logs an event and then opens the playlist
     * dialog.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.fabCreatePlaylist) {
            Analytics.track(
                Analytics.buildEvent(
                    "fab_create_playlist",
                    PlaylistFragment::class.java.simpleName
                )
            )
            showPlaylistDialog()
        }
    }

    protected override fun getEmptyMessageRes(): Int {
        // Returns 0 as the empty message, while the subtitle and button text resources below
        // describe the empty playlist state.
        return 0
    }

    override fun getButtonTextRes(): Int {
        return R.string.text_playlistempty_msg
    }

    override fun getEmptyImage(): Pair<Int, Drawable?> {
        return Pair.create(R.raw.no_folder_data, null)
    }

    protected override fun getSubtitleRes(): Int {
        return R.string.text_playlistempty_title
    }

    protected override fun onEmptyActionClick() {
    }

    protected override fun showFolderOptions(videoFolder: VideoFolder) {
        showOptionMenu(videoFolder, null)
    }

    /**
     * Receives the raw summaries, which may be null. Both null and empty lists clear the shown
     * folders.
     */
    private inner class FolderListObserver : Observer<List<PlaylistSummary?>?> {
        override fun onChanged(list: List<PlaylistSummary?>?) {
            clearSelection()
            showFolders(toVideoFolders(list))
        }
    }
}
