/*
 * Shows the photos of one bucket in a RecyclerView, as a grid or a vertical list, and lets the
 * user pick several of them to share or delete through an action mode. The view model is created
 * and starts loading in onCreate, and the adapter is built later in onViewCreated. Each list the
 * view model publishes is either handed to the adapter or replaced by the empty state. The
 * selection lives in selectedImages, keyed by adapter position, and is shared by the click
 * listener, the action-mode callback and the share, delete and select-all helpers. Each change to
 * it is pushed back to the adapter and to the action-mode title.
 */
package gallery.bucket

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorviren.common.model.FileForAction
import com.dorviren.gallery.ui.PhotoActivity
import ui.animation.FadeInAnimationAdapter
import ui.animation.ScaleInAnimationAdapter
import itemanimation.ScaleItemAnimator
import ui.animation.SlideInAnimationAdapter
import app.gallery.folder.PhotoGridAdapter
import app.gallery.model.ImageModel
import gallery.viewmodel.PhotoListViewModel
import prefs.AppPreferences
import analytics.Analytics
import app.resources.LayoutIds
import app.resources.ResIds
import app.resources.MenuIds
import app.resources.DrawableIds
import app.resources.StringIds
import app.state.SingleUseHolder
import app.util.MediaHelper
import gallery2.BaseSwipeRefreshFragment
import gallery3.GalleryConstants
import media.ListItem

class BucketPhotosFragment: BaseSwipeRefreshFragment() {
    /**
     * Assigned in setupViews; the images observer uses it, which works because a lifecycle-bound
     * LiveData observer only gets values once the fragment is started, after onViewCreated.
     */
    private lateinit var mRecyclerAdapter: PhotoGridAdapter
    private var viewModel: PhotoListViewModel? = null

    /**
     * Decides whether a tap toggles a photo or opens it, and whether back clears the selection
     * instead of leaving.
     */
    private var selectionMode = false

    private var recyclerView: RecyclerView? = null

    /**
     * Keys are adapter positions; the LinkedHashMap keeps insertion order, so share and delete
     * handle files in the order they were picked.
     */
    private var selectedImages: MutableMap<Int, ImageModel> = LinkedHashMap()

    companion object {
        // The id is stored under "bucket_id", the same key bucketId reads and openPhoto forwards.
        fun newInstance(bucketId: String?) = BucketPhotosFragment().apply {
            arguments = Bundle().apply {
                putString("bucket_id", bucketId)
            }
        }
    }

    override fun shouldShowEmptyAction(): Boolean = false
    override fun getEmptyMessageRes(): Int = -1
    override fun getSubtitleRes(): Int = StringIds.emptySubtitle
    override fun getButtonTextRes(): Int = StringIds.emptyButtonText
    override fun onEmptyActionClick() {
    }

    override fun getEmptyImage(): Pair<Int?, Drawable?> = Pair(DrawableIds.emptyImage, null)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Runs before any view exists, so loading starts early and the observer is tied to the
        // fragment's lifecycle, not the view's.
        setupViewModel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(LayoutIds.bucketPhotosFragment, container, false)

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this)[PhotoListViewModel::class.java]
        viewModel!!.imagesState.observe(this, createImagesObserver())
        viewModel!!.loadImages(bucketId)
    }

    private val bucketId: String?
        get() = arguments?.getString("bucket_id", "")

    private fun createImagesObserver(): Observer<SingleUseHolder<List<ListItem>?>> =
        Observer(fun(resource: SingleUseHolder<List<ListItem>?>) {
            // A null from take() leaves the screen unchanged.
            val images = resource.take() ?: return
            // An empty list only switches to the empty state; the adapter keeps its previous
            // items.
            if (images.isEmpty()) {
                showEmptyState()
            } else {
                showList()
                mRecyclerAdapter.setImages(images)
            }
        })

    private fun setupViews() {
        // Read once here; configureLayoutManager treats 0 as the grid and any other value as the
        // list.
        val viewType = viewModel!!.photoLayoutType

        recyclerView = view?.findViewById(ResIds.recyclerView)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.itemAnimator = ScaleItemAnimator(OvershootInterpolator(1f))

        val selectionListener: PhotoGridAdapter.PhotoSelectionListener = SelectionListener()
        mRecyclerAdapter = PhotoGridAdapter(selectionListener, Glide.with(this))
        // Must follow the adapter assignment, since configureLayoutManager calls setLayoutId and
        // swapAdapter on it.
        configureLayoutManager(recyclerView, viewType)
        // Runs last, so the bare adapter just swapped in is replaced by the animated wrapper
        // chain.
        setupAdapter(mRecyclerAdapter)
    }

    // Wraps the grid adapter in alpha, slide and scale entry animations
    private fun setupAdapter(adapter: PhotoGridAdapter) {
        adapter.apply {
            // The fade wrapper is innermost and the scale wrapper outermost; only the outermost
            // one is set on the RecyclerView.
            val alphaInAdapter = FadeInAnimationAdapter(adapter).apply {
                setDuration(700)
                setInterpolator(DecelerateInterpolator())
                setFirstOnly(true)
            }

            val slideInAdapter = SlideInAnimationAdapter(alphaInAdapter).apply {
                setDuration(600)
                setInterpolator(AccelerateDecelerateInterpolator())
                setFirstOnly(true)
            }

            recyclerView?.adapter = ScaleInAnimationAdapter(slideInAdapter).apply {
                setDuration(600)
                setInterpolator(DecelerateInterpolator())
                setFirstOnly(true)
            }
        }
    }

    // View type 0 is the grid; the first visible position is kept across the switch
    private fun configureLayoutManager(recyclerView: RecyclerView?, viewType: Int) {
        // GridLayoutManager subclasses LinearLayoutManager, so the cast covers both; with no
        // layout manager yet the position is 0.
        val currentPosition = recyclerView?.layoutManager?.let {
            (it as LinearLayoutManager).findFirstVisibleItemPosition()
        } ?: 0

        if (viewType == 0) {
            recyclerView?.layoutManager =
                GridLayoutManager(
                    context,
                    AppPreferences.getInt(
                        "GALLERY_GRID_COLUMN_COUNT",
                        2
                    )
                )
        } else {
            recyclerView?.layoutManager = LinearLayoutManager(recyclerView?.context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }

        mRecyclerAdapter.setLayoutId(viewType)

        recyclerView?.apply {
            // Scrolling to the old first visible item keeps the user near the same photo, e.g.
            // item 14 stays in view after switching grid to list.
            scrollToPosition(currentPosition)
            swapAdapter(mRecyclerAdapter, false)
        }
    }

    private fun deleteSelected() {
        val filesToDelete = ArrayList<FileForAction>()
        // Each selected image becomes a FileForAction of its id and uri, handed to the inherited
        // deleteFiles in selection order.
        for ((key, value) in selectedImages) {
            filesToDelete.add(FileForAction(value.imageId, value.uri))
        }
        deleteFiles(filesToDelete)
    }

    private fun selectAll() {
        val images = mRecyclerAdapter.images

        if (images.isNullOrEmpty()) return

        selectedImages.clear()

        // Keys match adapter positions, like the ones toggleSelection stores; every item must be
        // an ImageModel or the cast throws.
        for ((index, image) in images.withIndex()) {
            selectedImages[index] = image as ImageModel
        }

        mRecyclerAdapter.setSelectedImages(selectedImages)
        updateTitle()
        // Called even when already in selection mode, which starts the action mode again.
        setSelectionMode(true)
    }

    private fun clearSelection() {
        selectedImages.clear()
        mRecyclerAdapter.setSelectedImages(selectedImages)
        updateTitle()
        setSelectionMode(false)
    }

    private fun shareSelected() {
        // Sized to the selection and filled in map order, so no slot stays null.
        var uris: Array<Uri?> = arrayOfNulls(selectedImages.size)
        var i = 0

        for ((_, value) in selectedImages) {
            uris[i++] = value.uri
        }

        // More than one selected picks the plural message; e.g. 3 photos give shareMultipleMessage
        // and "pictures", 1 gives the single forms.
        val title = activity!!.getString(
            if (selectedImages.size > 1) StringIds.shareMultipleMessage else StringIds.shareSingleMessage,
            GalleryConstants.constants.appShareUrl
        )
        val chooser =
            activity!!.getString(StringIds.shareChooserTitle, if (selectedImages.size > 1) "pictures" else "picture")
        val result = MediaHelper.shareUris(activity, title, chooser, *uris)
        // The pair's first value reports success; on failure its second value is shown as a toast.
        if (!result.first) {
            MediaHelper.showToastMessage(result.second)
        }
    }

    private fun setSelectionMode(enabled: Boolean) {
        selectionMode = enabled
        if (enabled) {
            startActionMode(ActionModeCallback())
        } else {
            finishActionMode()
        }
    }

    private fun updateTitle() {
        // E.g. 3 selected gives "3 Selected"; an empty selection sets a null title.
        val title =
            if (selectedImages.isEmpty()) null else "${selectedImages.size} Selected"

        if (MediaHelper.isActivityAlive(this.activity)) {
            setActionModeTitle(title)
        }
    }

    override fun onMediaChanged() {
        super.onMediaChanged()
        // A media change reloads the list the same way as pull-to-refresh.
        onRefreshRequested()
    }

    override fun onBackPressed(): Boolean {
        if (selectionMode) {
            clearSelection()
            return true
        }
        return super.onBackPressed()
    }

    override fun onRefreshRequested() {
        // Cleared before reloading because the keys are positions in the old list and would point
        // at the wrong photos.
        clearSelection()
        viewModel!!.loadImages(bucketId)
    }

    /**
     * The position is passed as "index" together with the bucket id, so PhotoActivity opens this
     * bucket at the tapped photo.
     */
    fun openPhoto(position: Int) {
        val bundle = Bundle().apply {
            putInt("index", position)
            putString("bucket_id", bucketId)
        }

        val intent = Intent(activity, PhotoActivity::class.java).apply {
            putExtras(bundle)
        }

        activity!!.startActivity(intent)
    }

    inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(MenuIds.selectionActions, menu)
            val item = menu.findItem(ResIds.actionDelete)
            // Delete is hidden whenever isAndroid10() is true; share and the select actions stay.
            item.isVisible = !MediaHelper.isAndroid10()
            return true
        }

        /**
         * Returning false tells the action mode that the menu was not changed.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // Each handled item yields an analytics label; unknown items return false before any
            // event is sent.
            val action: String = when (item.itemId) {
                ResIds.actionDelete -> {
                    deleteSelected()
                    "delete"
                }

                ResIds.actionShare -> {
                    shareSelected()
                    "share"
                }

                ResIds.actionSelectAll -> {
                    selectAll()
                    "select_all"
                }

                ResIds.actionDeselectAll -> {
                    clearSelection()
                    "de_select_all"
                }

                else -> return false
            }

            // The event is tagged "ActionModeCallback_option_menu" plus the action label.
            Analytics.sendEvent(
                Analytics.createEvent(
                    action,
                    ActionModeCallback::class.java.simpleName + "_" + "option_menu"
                )
            )

            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // However the action mode ends, the selection is cleared here.
            clearSelection()
        }
    }

    inner class SelectionListener : PhotoGridAdapter.PhotoSelectionListener {
        override fun onPhotoClick(image: ImageModel?, position: Int) {
            if (selectionMode) {
                toggleSelection(image, position)
            } else {
                openPhoto(position)
            }
        }

        override fun onPhotoLongClick(image: ImageModel?, position: Int) {
            // A long click always enters selection mode first; on an already selected photo the
            // toggle then removes it, and that can end the mode again.
            setSelectionMode(true)
            toggleSelection(image, position)
        }

        private fun toggleSelection(image: ImageModel?, position: Int) {
            // A null image changes nothing, though a long click has already started selection
            // mode.
            if (image == null) {
                return
            }

            // Absent positions are added, present ones removed; removing the last one leaves
            // selection mode.
            if (!selectedImages.containsKey(position)) {
                selectedImages[position] = image
            } else {
                selectedImages.remove(position)
                if (selectedImages.isEmpty()) {
                    setSelectionMode(false)
                }
            }

            mRecyclerAdapter.setSelectedImages(selectedImages)
            updateTitle()
        }
    }
}
