/*
 * Shows a bucket of photos as a swipeable pager with a bottom bar of share, edit, rotate, set-as,
 * delete and properties actions. onCreate calls setupViews, which wires both view models and then
 * loads the first photo from the launch intent. That intent carries either a content URI, which
 * PhotoViewModel resolves to a bucket id and index, or index and bucket_id extras;
 * PhotoListViewModel then loads the images, and its observer fills the pager. Each page selection
 * stores the current image in PhotoViewModel for the actions to read, counts a view, and may
 * trigger an interstitial ad.
 */
package com.dorviren.gallery.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import ads.interstitial.InterstitialAdViewModel
import app.gallery.folder.FolderPagerAdapter
import analytics.Analytics
import com.dorviren.common.ads.model.AdState
import com.dorviren.common.ads.model.AdStatusBase as InterstitialAdInfo
import com.dorviren.common.application.CommonApp
import com.dorviren.common.customview.CustomViewPager
import com.dorviren.common.model.FileForAction
import gallery3.GalleryConstants
import app.ui.MapDetailsFragment
import media.ListItem
import gallery2.BaseMediaActivity
import gallery2.PhotoViewerFragment
import app.gallery.model.ImageModel
import app.prefs.SessionStore
import app.resources.LayoutIds
import app.resources.ResIds
import app.resources.ResourceIdsFirst
import app.resources.StringIds
import app.state.SingleUseHolder
import app.util.Logger
import app.util.MediaHelper
import gallery.viewmodel.PhotoListViewModel
import gallery.viewmodel.PhotoViewModel
import app.extensions.ViewVisibility
import app.ui.base.ViewState

class PhotoActivity : BaseMediaActivity(), ViewPager.OnPageChangeListener,
    View.OnClickListener {

    /**
     * Created in setupViewPager; it is lateinit, so showPhotos, onPageSelected and
     * rotateCurrentPhoto must not run before that.
     */
    private lateinit var mMainAdapter: FolderPagerAdapter

    /**
     * Assigned in setupViews and used with !!, so showPhotoAt and onMediaScanRequired throw if
     * they run earlier.
     */
    private var listViewModel: PhotoListViewModel? = null
    /**
     * Holds the shared screen state: position, index, bucketId, currentImage, isFullscreen,
     * rotation and viewCount.
     */
    private lateinit var mViewModel: PhotoViewModel

    /**
     * Stays null until setupInterstitialAd runs last in setupViews; trackPhotoView uses a safe
     * call, so a view counted before then skips the ad check.
     */
    private var adViewModel: InterstitialAdViewModel? = null

    /**
     * Matched in onActivityResult to recognise the wallpaper chooser's result.
     */
    private val wallpaperRequestCode = 1001

    /**
     * Reads the current image's URI, logging when it is null or an IllegalArgumentException is
     * thrown, then builds an ATTACH_DATA chooser with whatever URI it found.
     */
    private fun setAsWallpaper() {
        var uri: Uri? = null
        try {
            val currentImageModel = mViewModel.currentImage
            if (currentImageModel != null) {
                uri = currentImageModel.uri
            }

            if (uri == null) {
                Logger.logError("The selected file can't be set as Wallpaper. File URI is NULL")
            }
        } catch (exception: java.lang.IllegalArgumentException) {
            Logger.logError("The selected file can't be set as Wallpaper: $uri. Exception : ${Logger.getStackTrace(exception)}")
        }
        val setWallpaperIntent = Intent(Intent.ACTION_ATTACH_DATA)
        setWallpaperIntent.addCategory(Intent.CATEGORY_DEFAULT)
        setWallpaperIntent.setDataAndType(uri, "image/*")
        setWallpaperIntent.putExtra("mimeType", "image/*")
        // Lets the receiving app open the content URI without holding storage permission itself.
        setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooserIntent =
            Intent.createChooser(setWallpaperIntent, getString(StringIds.setWallpaperTitle))
        // The inner intent is checked rather than the chooser, because a chooser intent always
        // resolves to the system picker.
        if (setWallpaperIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(chooserIntent, wallpaperRequestCode)
        } else {
            MediaHelper.showToastMessage("No application found to set Wallpaper")
            Logger.logError("No application found to set Wallpaper")
        }
    }

    /**
     * Does nothing when no page has been selected; otherwise the first element of shareUris'
     * result reports success and the second holds the message to toast.
     */
    private fun shareCurrentPhoto() {
        val currentDocument = mViewModel.currentImage

        if (currentDocument != null) {
            val shareTitle = getString(StringIds.shareTitle, GalleryConstants.constants.appShareUrl)
            val shareResult = MediaHelper.shareUris(
                this,
                shareTitle,
                "",
                mViewModel.currentImage!!.uri
            )
            if (!shareResult.first) {
                MediaHelper.showToastMessage(shareResult.second)
            }
        }
    }

    // Any pending event switches the screen to fullscreen
    private fun createLoadingObserver(): Observer<SingleUseHolder<Boolean>> {
        // The Boolean value itself is never read: an event holding false also forces fullscreen,
        // and only a null from take() is skipped.
        return Observer { booleanSingleUseHolder ->
            val loading = booleanSingleUseHolder.take()
            if (loading != null) {
                setUiVisible(true)
                mViewModel.isFullscreen = true
            }
        }
    }

    /**
     * A non-empty list fills the pager, an empty one closes the screen, and a null from take() is
     * ignored.
     */
    private fun createPhotoListObserver(): Observer<SingleUseHolder<List<ListItem>?>> {
        return Observer { listSingleUseHolder ->
            val list = listSingleUseHolder.take()
            if (list != null) {
                if (list.isNotEmpty()) {
                    showPhotos(list)
                } else {
                    closeScreen()
                }
            }
        }
    }

    /**
     * Flips the mode: with isFullscreen false, setUiVisible(true) hides the system bars and bottom
     * bar, and the flag becomes true.
     */
    private fun createFullscreenObserver(): Observer<SingleUseHolder<Boolean>> {
        return Observer { booleanSingleUseHolder ->
            val fullscreen = booleanSingleUseHolder.take()
            if (fullscreen != null) {
                setUiVisible(!mViewModel.isFullscreen)
                mViewModel.isFullscreen = !mViewModel.isFullscreen
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    /**
     * Called by the pager and directly from showPhotos. A null items list leaves currentImage
     * null, and an item that is not an ImageModel throws ClassCastException.
     */
    override fun onPageSelected(position: Int) {
        mViewModel.position = position
        mViewModel.currentImage = mMainAdapter.items?.get(position) as ImageModel?
        trackPhotoView()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Reapplies the mode stored in the view model, so a recreated activity keeps fullscreen on or
     * off.
     */
    private fun initUiState() {
        setUiVisible(mViewModel.isFullscreen)
    }

    /**
     * Sets the bottom bar's bottom margin to the system bottom inset so it sits above the
     * navigation bar. The listener then removes itself, so the margin is applied once, from the
     * first insets dispatch.
     */
    fun setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<RelativeLayout>(ResIds.rootLayout)!!) { v, insets ->
            ViewCompat.onApplyWindowInsets(v, insets)
            val params = findViewById<ConstraintLayout>(ResIds.bottomBar)!!.layoutParams as ViewGroup.MarginLayoutParams

            params.bottomMargin = insets.systemWindowInsetBottom

            findViewById<ConstraintLayout>(ResIds.bottomBar)!!.layoutParams = params
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<RelativeLayout>(ResIds.rootLayout)!!, null)
            // Returns the insets unconsumed so other views still receive them.
            insets
        }
    }

    private fun setupViewPager() {
        val fragmentManager = supportFragmentManager
        mMainAdapter = FolderPagerAdapter(fragmentManager)
        // Keeps up to five pages on each side alive, which rotateCurrentPhoto relies on when it
        // asks the adapter for the fragment at the current position.
        findViewById<CustomViewPager>(ResIds.viewPager)!!.setOffscreenPageLimit(5)
        findViewById<CustomViewPager>(ResIds.viewPager)!!.adapter = mMainAdapter
        findViewById<CustomViewPager>(ResIds.viewPager)!!.addOnPageChangeListener(this)
    }

    /**
     * Jumps without animation to the stored position. ViewPager fires onPageSelected only when the
     * item changes, so when it is already there (for example position 0 on first load) the call is
     * made by hand.
     */
    private fun showPhotos(media: List<ListItem>) {
        mMainAdapter.setFolders(media)
        findViewById<CustomViewPager>(ResIds.viewPager)!!.setCurrentItem(mViewModel.position, false)
        if (mViewModel.position == findViewById<ViewPager>(ResIds.viewPager)!!.currentItem) {
            onPageSelected(mViewModel.position)
        }
    }

    /**
     * Passing true hides the system bars and the bottom bar (fullscreen); passing false shows
     * both.
     */
    private fun setUiVisible(visible: Boolean) {
        when {
            !visible -> {
                showSystemUi()
            }

            else -> {
                hideSystemUi()
            }
        }

        ViewVisibility.setVisible(findViewById(ResIds.bottomBar), !visible)
    }

    /**
     * While the lookup reports Idle, the loading layout is visible. On success, the resolved
     * bucket id and index are written back into the intent and then loaded like an extras launch.
     * Errors and any other state hide nothing extra and only toast.
     */
    private fun loadImageUri(uri: Uri) {
        val imageLayout = findViewById<FrameLayout>(ResIds.imageLayout)!!
        mViewModel.getBucketIdFromUri(uri).observe(this) { result ->
            val it = result.take()
            if (it != null) {
                if (it == ViewState.Idle.instance) {
                    imageLayout.visibility = View.VISIBLE
                } else if (it is ViewState.Success<*>) {
                    imageLayout.visibility = View.GONE
                    // The success data must be a Pair of nullable String and Int; any other shape
                    // throws on the casts below.
                    val rs = it.data as kotlin.Pair<*, *>
                    intent.putExtra(
                        "bucket_id",
                        rs.first as String?
                    )
                    intent.putExtra("index", rs.second as Int)
                    // Stores the updated intent so later reads of its extras see the resolved
                    // values.
                    setIntent(intent)
                    showPhotoAt(rs.second as Int, rs.first as String?, isMultiSelect)
                } else if (it is ViewState.Error) {
                    imageLayout.visibility = View.GONE
                    MediaHelper.showToastMessage("Error while opening image, please try again")
                } else {
                    MediaHelper.showToastMessage("Error while opening image, please try again")
                }
            }
        }
    }

    /**
     * Read from the current intent each time, so it follows onNewIntent; it defaults to false.
     */
    private val isMultiSelect: Boolean
        get() = intent.getBooleanExtra("is_multi_select", false)

    /**
     * A data URI takes priority over extras; without extras the index falls back to 0 and
     * bucket_id to null.
     */
    private fun loadInitialPhoto() {
        if (intent.data != null) {
            loadImageUri(intent.data!!)
        } else {
            showPhotoAt(
                intent.getIntExtra("index", 0),
                intent.getStringExtra("bucket_id"), isMultiSelect
            )
        }
    }

    /**
     * Index and position start equal; showPhotos uses position to select the page once the list
     * arrives.
     */
    private fun showPhotoAt(index: Int, bucketId: String?, multiSelect: Boolean) {
        mViewModel.index = index
        mViewModel.position = index
        mViewModel.bucketId = bucketId
        listViewModel!!.loadImages(mViewModel.bucketId, multiSelect)
    }

    /**
     * Reloads the same bucket; position is left unchanged, so the pager returns to the photo being
     * viewed.
     */
    override fun onMediaScanRequired() {
        super.onMediaScanRequired()
        listViewModel!!.loadImages(mViewModel.bucketId, isMultiSelect)
    }

    /**
     * Every selection is counted, but the ad is only requested while the network is connected, and
     * the view model decides from viewCount whether to show it.
     */
    private fun trackPhotoView() {
        incrementViewCount()
        if (MediaHelper.isNetworkConnected()) {
            adViewModel?.maybeShowInterstitial(
                CommonApp.getContext(),
                mViewModel.viewCount,
                getString(StringIds.screenSinglePhoto)
            )
        }
    }

    /**
     * Keeps two counters: viewCount for this screen, which ad display resets, and a session-wide
     * count in SessionStore. A missing entry becomes 1 and a stored 4 becomes 5; a non-Int value
     * throws on the cast.
     */
    private fun incrementViewCount() {
        mViewModel.viewCount++
        val viewedCount = SessionStore.getInstance().get(SessionStore.SESSION_PHOTO_VIEWED_COUNT_KEY)
        if (viewedCount == null) {
            SessionStore.getInstance().put(SessionStore.SESSION_PHOTO_VIEWED_COUNT_KEY, 1)
        } else {
            val count = viewedCount as Int
            SessionStore.getInstance().put(SessionStore.SESSION_PHOTO_VIEWED_COUNT_KEY, count + 1)
        }
    }

    /**
     * DISPLAYED zeroes viewCount so the next ad needs a fresh run of views, LOADED hands the ad to
     * handle(), and other states are ignored.
     */
    private fun setupInterstitialAd() {
        adViewModel = ViewModelProvider(this)[InterstitialAdViewModel::class.java]
        adViewModel!!.interstitialLiveData.observe(this) { interstitialAdInfo: InterstitialAdInfo ->
            when (interstitialAdInfo.adState) {
                AdState.DISPLAYED -> {
                    mViewModel.viewCount = 0
                }
                AdState.LOADED -> {
                    interstitialAdInfo.handle()
                }
                else -> {}
            }
        }
    }

    /**
     * The order matters: mViewModel must exist before initUiState, the adapter before images
     * arrive, and listViewModel before loadInitialPhoto calls showPhotoAt.
     */
    private fun setupViews() {
        showSystemUi()
        setupInsets()
        window.navigationBarColor= ContextCompat.getColor(this, ResourceIdsFirst.resourceId)
        findViewById<ImageView>(ResIds.shareButton)!!.setOnClickListener(this)
        findViewById<ImageView>(ResIds.editButton)!!.setOnClickListener(this)
        findViewById<ImageView>(ResIds.rotateButton)!!.setOnClickListener(this)
        findViewById<ImageView>(ResIds.setAsButton)!!.setOnClickListener(this)
        findViewById<ImageView>(ResIds.deleteButton)!!.setOnClickListener(this)
        findViewById<ImageView>(ResIds.propertiesButton)!!.setOnClickListener(this)

        // activity ViewModel
        mViewModel = ViewModelProvider(this)[PhotoViewModel::class.java]
        mViewModel.refreshSignal.observe(this, createFullscreenObserver())
        mViewModel.loadingFinished.observe(this, createLoadingObserver())
        // photos ViewModel
        listViewModel = ViewModelProvider(this)[PhotoListViewModel::class.java]
        listViewModel!!.imagesState.observe(this, createPhotoListObserver())
        setupViewPager()
        initUiState()
        loadInitialPhoto()
        setupInterstitialAd()
    }

    /**
     * Wraps the one current image's id and URI in a list for the shared deleteSelectedFiles flow;
     * nothing happens when no image is selected.
     */
    private fun deleteCurrentPhoto() {
        val currentDocument = mViewModel.currentImage

        if (currentDocument != null) {
            deleteSelectedFiles(
                arrayListOf(
                    FileForAction(
                        currentDocument.imageId,
                        currentDocument.uri
                    )
                )
            )
        }
    }

    /**
     * LinkedHashMap keeps the rows in insertion order. When no image is selected, the dialog still
     * opens with an empty map.
     */
    private fun showProperties() {
        val properties = LinkedHashMap<String, String>()
        val imageModel = mViewModel.currentImage
        if (imageModel != null) {
            properties["Name: "] = imageModel.imageName
            properties["Resolution: "] = imageModel.resolution
            properties["Date Added: "] = imageModel.dateAdded
            properties["Date Modified: "] = imageModel.dateModified
        }

        // Called with the same tag that the new dialog is shown under below.
        popFragment("property_dialog")
        val fragment: DialogFragment = MapDetailsFragment.FACTORY.newInstance(properties)
        fragment.show(supportFragmentManager, "property_dialog")
    }

    /**
     * One rotation value is shared by the whole screen and sent to the fragment as an absolute
     * angle.
     */
    private fun rotateCurrentPhoto() {
        val currentFragment =
            mMainAdapter.getFragment(mViewModel.position) as? PhotoViewerFragment

        // Cycles 0 → 90 → 180 → 270 → 0; any other stored value is left unchanged.
        when (mViewModel.rotation) {
            0 -> mViewModel.rotation = 90
            90 -> mViewModel.rotation = 180
            180 -> mViewModel.rotation = 270
            270 -> mViewModel.rotation = 0
        }

        // The angle has already advanced even when no fragment is found, so the next successful
        // rotation skips a step.
        if (currentFragment != null) {
            currentFragment.rotateImage(mViewModel.rotation)
        } else {
            Logger.logWarning("Fragment null while rotating photo with position " + mViewModel.position)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result from the wallpaper chooser shows the confirmation toast.
        if (requestCode == wallpaperRequestCode && resultCode == RESULT_OK) {
            MediaHelper.showToastMessage(getString(StringIds.wallpaperSetSuccess))
        }
    }

    override fun onClick(view: View?) {
        // An id matching no button leaves the action empty, and it is still sent to analytics.
        var action: String? =""

        when {
            // A null view throws here via !!.
            view!!.id == ResIds.shareButton -> {
                shareCurrentPhoto()
                action = "share"
            }

            view.id == ResIds.editButton -> {
                action = "edit"
                editPhoto()
            }

            view.id == ResIds.rotateButton -> {
                rotateCurrentPhoto()
                action = "rotate"
            }

            view.id == ResIds.setAsButton -> {
                setAsWallpaper()
                action = "set_as"
            }

            view.id == ResIds.deleteButton -> {
                deleteCurrentPhoto()
                action = "delete"
            }

            view.id == ResIds.propertiesButton -> {
                showProperties()
                action = "properties"
            }
        }

        Analytics.trackEvent(action,PhotoActivity::class.java.simpleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupViews looks up its views.
        setContentView(LayoutIds.photoLayout)
        setupViews()
    }

    private fun editPhoto() {
        val uri = mViewModel.currentImage?.uri ?: return
        val editIntent = Intent(Intent.ACTION_EDIT)
        editIntent.setDataAndType(uri, contentResolver.getType(uri) ?: "image/*")
        // The editor reads the photo and may write its changes back to it.
        editIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        if (editIntent.resolveActivity(packageManager) != null) {
            startActivity(Intent.createChooser(editIntent, getString(StringIds.editTitle)))
        } else {
            MediaHelper.showToastMessage("No application found to edit the photo")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.setTag("")
    }

    /**
     * Replacing the intent makes isMultiSelect and later extra reads use the new one. Only an
     * intent with a data URI reloads the photos; extras alone do not.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)

        val uri = intent.data
        if (uri != null) {
            loadImageUri(uri)
        }
    }
}
