/*
 * Shows image folders in a recycler view whose list or grid layout comes from the view model, and
 * opens a folder's photo list when it is clicked. While selection mode is on, clicks instead
 * toggle folders in a shared selection that drives an action mode title and menu. The view model
 * is created in onCreate and starts loading there. onViewCreated then builds the recycler view and
 * observes the folder list, switching between the empty state and the list. selectedFolders and
 * selectionMode are shared by the click listener, the back handling and the action mode callback,
 * and clearing the selection always turns selection mode off.
 */
package gallery2

import analytics.Analytics
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.animation.ScaleInAnimationAdapter
import app.gallery.folder.FolderAdapter
import app.gallery.model.ImagesFolder
import app.resources.DrawableIds
import app.resources.LayoutIds
import app.resources.MenuIds
import app.resources.ResIds
import app.resources.StringIds
import app.util.MediaHelper
import com.bumptech.glide.Glide
import com.dorviren.gallery.ui.photolist.PhotoListActivity
import media.ListItem
import itemanimation.ScaleItemAnimator
import prefs.AppPreferences
import gallery.viewmodel.PhotoListViewModel

/**
 * Fragment that shows the image folders in a list or a grid
 */
open class GalleryFragment : BaseSwipeRefreshFragment() {

    companion object {
        fun newInstance(): GalleryFragment {
            return GalleryFragment()
        }
    }

    /**
     * Object responsible for responding to folder clicks
     */
    inner class FolderClickListener : FolderAdapter.FolderClickListener {
        /**
         * The log line reports the selection size whether the click toggled a folder or opened
         * one.
         */
        override fun onFolderClick(imagesFolder: ImagesFolder, position: Int) {
            if (selectionMode) {
                toggleSelection(imagesFolder, position)
            } else {
                openBucket(imagesFolder.folderId, imagesFolder.folderName)
            }
            Log.d("GalleryLog", "Selected List Count:${selectedFolders.size}")
        }

        override fun onFolderLongClick(imagesFolder: ImagesFolder, position: Int) {
        }

        /**
         * Adds the folder if it is absent and removes it otherwise, and removing the last one
         * turns selection mode off. For example, selecting A and then tapping A again leaves size
         * 0 and ends the mode. The adapter and the title are refreshed in every non-null case.
         */
        private fun toggleSelection(imagesFolder: ImagesFolder?, position: Int) {
            if (imagesFolder != null) {
                if (!selectedFolders.contains(imagesFolder)) {
                    selectedFolders.add(imagesFolder)
                } else {
                    selectedFolders.remove(imagesFolder)
                    if (selectedFolders.size == 0) {
                        setSelectionMode(false)
                    }
                }
                recyclerAdapter.updateSelectedFolder(selectedFolders, position)
                updateActionModeTitle()
            }
        }
    }

    /**
     * Kept in click order with no duplicates, since toggleSelection checks contains before adding.
     */
    private val selectedFolders: MutableList<ImagesFolder> = mutableListOf()
    private var selectionMode: Boolean = false

    private var recyclerView: RecyclerView? = null
    private lateinit var viewModel: PhotoListViewModel
    private lateinit var recyclerAdapter: FolderAdapter
    /**
     * First visible item, saved before the layout manager is replaced so that the new one scrolls
     * back to the same item.
     */
    private var scrollPosition: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(LayoutIds.galleryFragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // The adapter must exist before observing, because the observer hands each delivered list
        // to recyclerAdapter.setFolders.
        viewModel.imageFolders.observe(viewLifecycleOwner, createFoldersObserver())
    }

    /**
     * The view model is created here, before onViewCreated, because setupRecyclerView reads the
     * view mode from it. The folders are observed in onViewCreated with the view's lifecycle as
     * owner, so each new view receives the current list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewModel()
    }

    override fun getEmptyMessageRes() = -1

    override fun getEmptyImage() =
            Pair(DrawableIds.emptyImage, null as Drawable?)

    override fun getButtonTextRes() = StringIds.emptyButton

    override fun getSubtitleRes() = StringIds.emptySubtitle

    override fun shouldShowEmptyAction() = false

    override fun onEmptyActionClick() {
    }

    /**
     * Reloading goes through the view model, and the new list arrives through the observer rather
     * than as a return value.
     */
    override fun onRefreshRequested() {
        viewModel.loadImageFolders()
    }

    override fun onMediaChanged() {
        super.onMediaChanged()
        onRefreshRequested()
    }

    /**
     * Back first leaves selection mode and consumes the press, and only when nothing is selected
     * does the base class decide.
     */
    override fun onBackPressed(): Boolean {
        return if (selectionMode) {
            clearSelection()
            true
        } else super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The recycler view gets the animating wrapper, with duration 600 and first-only set, while
     * data and selection updates still go to recyclerAdapter.
     */
    private fun setupAdapter(adapter: FolderAdapter) {
        val animator = ScaleInAnimationAdapter(adapter).apply {
            setDuration(600)
            setInterpolator(AccelerateDecelerateInterpolator())
            setFirstOnly(true)
        }

        recyclerView?.adapter = animator
    }

    /**
     * Mode 0 gives a grid whose column count comes from AppPreferences, with 2 as the default, and
     * any other value gives a vertical list. The cast to LinearLayoutManager holds for both,
     * because GridLayoutManager extends it. Switching from a list showing item 12 first to a grid
     * scrolls the grid back to item 12.
     */
    private fun setupLayoutManager(target: RecyclerView?, mode: Int) {
        target?.let {
            target.layoutManager?.let {
                scrollPosition = (it as LinearLayoutManager).findFirstVisibleItemPosition()
            }
        }
        when (mode) {
            0 -> {
                target?.layoutManager = GridLayoutManager(requireContext(), AppPreferences.getInt("GALLERY_GRID_COLUMN_COUNT", 2))
            }
            else -> {
                target?.layoutManager = LinearLayoutManager(target?.context).apply {
                    orientation = RecyclerView.VERTICAL
                }
            }
        }
        recyclerAdapter.setSelectedIndex(mode)
        target?.scrollToPosition(scrollPosition)
    }

    /**
     * The shared list is emptied in place before it is handed to the adapter, so the adapter sees
     * the same empty list.
     */
    private fun clearSelection() {
        selectedFolders.clear()
        recyclerAdapter.setSelectedFolders(selectedFolders)
        updateActionModeTitle()
        setSelectionMode(false)
    }

    /**
     * With this fragment as owner, the same view model is returned across configuration changes,
     * and loading starts before any view exists.
     */
    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(PhotoListViewModel::class.java)
        viewModel.loadImageFolders()
    }

    private fun checkSelected() {
        if (selectedFolders.isEmpty()) {

        }
    }

    /**
     * Keeps the flag and the action mode in step: true starts one with a new ActionModeCallback,
     * and false finishes it.
     */
    private fun setSelectionMode(enabled: Boolean) {
        selectionMode = enabled
        if (enabled) startActionMode(ActionModeCallback())
        else finishActionMode()
    }

    /**
     * With 3 folders selected the title is "3 Selected", and an empty selection gives null. The
     * title is set only when MediaHelper.isActivityAlive accepts the host activity.
     */
    private fun updateActionModeTitle() {
        val title = if (selectedFolders.isNullOrEmpty()) null
        else "${selectedFolders.size} Selected"
        if (MediaHelper.isActivityAlive(requireActivity())) setActionModeTitle(title)
    }

    private fun createFoldersObserver(): Observer<List<ListItem>> {
        return Observer { onFoldersChanged(it) }
    }

    /**
     * A null or empty list shows the empty state and leaves the adapter's earlier folders in
     * place.
     */
    private fun onFoldersChanged(list: List<ListItem>?) {
        if (list.isNullOrEmpty()) {
            showEmptyState()
        } else {
            showList()
            recyclerAdapter.setFolders(list)
        }
    }

    /**
     * Reads the layout mode from the view model, so onCreate must already have run. The adapter is
     * built before setupLayoutManager because that method calls recyclerAdapter.setSelectedIndex.
     */
    private fun setupRecyclerView() {
        val mode = viewModel.folderLayoutType
        recyclerView = view?.findViewById(ResIds.recyclerView)
        recyclerView?.apply {
            this.setHasFixedSize(true)
            itemAnimator = ScaleItemAnimator(OvershootInterpolator(1.0f))
        }
        val listener = FolderClickListener()
        // Glide is bound to this fragment, so image loads follow its lifecycle.
        recyclerAdapter = FolderAdapter(listener, Glide.with(this))
        setupLayoutManager(recyclerView, mode)
        setupAdapter(recyclerAdapter)
    }

    /**
     * The folder's id and name travel to PhotoListActivity as the bucket_id and bucket_name
     * extras.
     */
    private fun openBucket(bucketId: String, bucketName: String) {
        val intent = Intent(requireActivity(), PhotoListActivity::class.java)
        intent.putExtra("bucket_id", bucketId)
        intent.putExtra("bucket_name", bucketName)
        startActivity(intent)
    }

    /**
     * Object responsible for creating the Action Mode while folders are selected
     * and handling its actions
     */
    inner class ActionModeCallback : ActionMode.Callback {
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(MenuIds.galleryActionMode, menu)
            // The delete item is hidden whenever MediaHelper.isAndroid10 returns true.
            menu.findItem(ResIds.delete).isVisible = !MediaHelper.isAndroid10()
            return true
        }

        /**
         * Delete is consumed and tracked while the action mode stays open, and other items return
         * false.
         */
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            if (item.itemId == ResIds.delete) {
                checkSelected()
                Analytics.track(Analytics.createEvent("delete", ActionModeCallback::class.java.simpleName))
                return true
            }
            return false
        }

        /**
         * However the action mode ends, the whole selection is dropped.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            clearSelection()
        }
    }
}
