/*
 * Runs a photo search screen in which typed text fetches autocomplete suggestions from
 * PhotoSearchViewModel through an ArrayAdapter filter, and picking a suggestion or pressing the
 * keyboard search key asks the view model for results. Results arrive as LiveData events, fill a
 * lazily created PhotoGridAdapter, and tapping one stores the whole result list in SessionStore
 * before starting PhotoActivity. The suggestion filter and the results observer share the
 * visibility of the progress bar, the clear button and the search container. Every view lookup
 * goes through findViewCached, so setContentView must run before any of it.
 */
package com.dorviren.gallery.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.gallery.folder.PhotoGridAdapter
import app.gallery.model.ImageModel
import app.prefs.SessionStore
import app.resources.LayoutIds
import app.resources.ResIds
import app.resources.StringIds
import app.util.MediaHelper

import gallery2.BaseMediaActivity

import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorviren.gallery.ui.PhotoActivity

import kotlinx.coroutines.launch

import search.SearchItem

import search.PhotoSearchViewModel

import app.extensions.ViewVisibility

/**
 * Serves as the click listener for the clear button and as the selection listener for the results
 * grid.
 */
class PhotoSearchActivity : BaseMediaActivity(), View.OnClickListener,
    PhotoGridAdapter.PhotoSelectionListener {

    /**
     * Stays null until the first results event arrives, then is created once and reused.
     */
    private var resultsAdapter: PhotoGridAdapter? = null
    private var searchAdapter: CustomAdapter? = null
    /**
     * Null until initializeView runs; ViewModelProvider keeps the same instance across
     * configuration changes.
     */
    private var viewModel: PhotoSearchViewModel? = null
    /**
     * Holds views by id once findViewCached has found them; ids with no view are never stored.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onPhotoLongClick(image: ImageModel, i: Int) {
    }

    /**
     * The position indexes the current result list that openGallery hands to the viewer.
     */
    override fun onPhotoClick(image: ImageModel, i: Int) {
        openGallery(i)
    }

    /**
     * The layout must be set first because initializeView looks up views in it.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(LayoutIds.activityPhotoSearch)
        initializeView()
    }

    private fun initializeView() {
        setupToolbarTitle(null, ResIds.toolbar, true)

        (findViewCached(ResIds.clearSearch) as AppCompatImageView).setOnClickListener(this)
        // Starts with an empty list; only SearchFilter.publishResults replaces it.
        searchAdapter = CustomAdapter(this)
        (findViewCached(ResIds.searchInput) as AppCompatAutoCompleteTextView).setAdapter(searchAdapter)
        (findViewCached(ResIds.searchInput) as AppCompatAutoCompleteTextView).setThreshold(1)

        (findViewCached(ResIds.searchInput) as AppCompatAutoCompleteTextView).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                searchAdapter?.getItem(position)?.let { selectedItem ->
                    (findViewCached(ResIds.searchInput) as AppCompatAutoCompleteTextView).setText(selectedItem.name)
                    MediaHelper.hideKeyboard(this)
                    // selectItem runs in lifecycleScope, so it is cancelled if the activity is
                    // destroyed first.
                    lifecycleScope.launch {
                        viewModel?.selectItem(selectedItem)
                    }
                }
            }
        val activity = this
        (findViewCached(ResIds.searchInput) as AppCompatAutoCompleteTextView).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                lifecycleScope.launch {
                    // The emptiness check uses the untrimmed text, so "  " passes and reaches
                    // performSearch as an empty string.
                    val query = v.text.toString()
                    if (query.isNotEmpty()) {
                        (findViewCached(ResIds.searchInput) as AppCompatAutoCompleteTextView).dismissDropDown()
                        // Fire the final search query when the user explicitly hits the keyboard search button
                        viewModel?.let {
                            it.performSearch(query.trim())
                        }
                    }
                }

            }
            // Returning false leaves the editor action unconsumed, so the default IME handling
            // still runs.
            false
        }
        (findViewCached(ResIds.resultsList) as RecyclerView).setLayoutManager(
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        )
        val factory = ViewModelProvider(this)
        viewModel = factory.get(PhotoSearchViewModel::class.java)
        // Results are handled only when take() returns a payload; a null take leaves the screen as
        // it is.
        viewModel!!.results.observe(this) { event ->
            event.take()?.let { results ->
                if (resultsAdapter == null) {
                    // Built on the first payload only, so later events just swap the images.
                    resultsAdapter = PhotoGridAdapter(
                        activity, Glide.with(activity)
                    )
                    (findViewCached(ResIds.resultsList) as RecyclerView).setAdapter(
                        resultsAdapter
                    )
                }
                resultsAdapter!!.setImages(results)
                // Loading ends here. The clear button shows only when the input has text, and
                // since the progress bar was just hidden, the container follows the input's
                // visibility.
                ViewVisibility.hide(findViewCached(ResIds.progressBar) as ProgressBar)
                ViewVisibility.setVisible(
                    (findViewCached(ResIds.clearSearch) as AppCompatImageView),
                    (findViewCached(ResIds.searchInput) as AppCompatAutoCompleteTextView).text?.toString()
                        .isNullOrEmpty().not()
                )
                ViewVisibility.setVisible(
                    (findViewCached(ResIds.searchContainer) as RelativeLayout),
                    (findViewCached(ResIds.progressBar) as ProgressBar).visibility == View.VISIBLE || (findViewCached(ResIds.searchInput) as AppCompatAutoCompleteTextView).visibility == View.VISIBLE
                )
                // Empty results leave the keyboard up and the scroll position unchanged.
                if (results.isNotEmpty()) {
                    MediaHelper.hideKeyboard(activity)
                    (findViewCached(ResIds.resultsList) as RecyclerView).scrollToPosition(0)
                }
            }
        }
    }

    /** Opens the photo viewer at the given position.
     *
     * @param positionToOpen   The index of the image to open.
     */
    private fun openGallery(positionToOpen: Int) {
        // These keys are what PhotoActivity receives along with the list stored in SessionStore.
        val extras = Bundle()
        extras.putInt("index", positionToOpen)
        extras.putString("bucket_id", null)

        val isMultiSelect = true
        extras.putBoolean("is_multi_select", isMultiSelect)

        // Reads the current event's payload directly instead of through take(); with no results
        // yet, a toast is shown instead of opening the viewer.
        viewModel?.results?.value?.value?.let { images ->
            val store = SessionStore.getInstance()
            // Clears any earlier list under the key before storing this one.
            store.remove(SessionStore.SELECTED_IMAGES_LIST_KEY)
            store.put(SessionStore.SELECTED_IMAGES_LIST_KEY, images)
            val intent = Intent(
                this,
                PhotoActivity::class.java
            )
            intent.putExtras(extras)
            startActivity(intent)
        } ?: run {
            MediaHelper.showToastRes(
                StringIds.errorMessage
            )
        }
    }

    /**
     * Clearing empties the input and hides the container, but the results already shown stay in
     * the list.
     */
    override fun onClick(view: View) {
        if (view.id == ResIds.clearSearch) {
            (findViewCached(ResIds.searchInput) as AppCompatAutoCompleteTextView).setText("")
            ViewVisibility.hide(findViewCached(ResIds.searchContainer) as RelativeLayout)
        }
    }

    /**
     * The non-local return inside getOrPut makes a missing view yield null without caching it, so
     * the next call searches again; callers cast the result to a non-null type.
     */
    fun findViewCached(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) ?: return null }


    /**
     * Keeps its own suggestion list and overrides count, item and row lookup, so the storage
     * inherited from ArrayAdapter goes unused.
     */
    private inner class CustomAdapter(
        context: android.content.Context,
        private var mDataList: List<SearchItem> = ArrayList()
    ) : ArrayAdapter<SearchItem>(
        context,
        LayoutIds.searchSuggestionItem
    ) {

        override fun getCount(): Int = mDataList.size

        override fun getItem(position: Int): SearchItem? {
            // Returns null only when the list is empty; otherwise the position indexes mDataList
            // directly.
            return if (count > 0) mDataList[position] else null

        }

        /**
         * Each call makes a fresh SearchFilter with its own published flag.
         */
        override fun getFilter(): Filter {
            return SearchFilter(this@PhotoSearchActivity, this)
        }


        private inner class SearchFilter(
            private val activity: PhotoSearchActivity, private val adapter: CustomAdapter
        ) : Filter() {

            private var published: Boolean = false

            /**
             * Filter calls this off the main thread, so the view changes are posted with
             * runOnUiThread.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()

                // An empty constraint gives null values and a count of 0.
                if (constraint.isNullOrEmpty()) {
                    return results
                }
                activity.runOnUiThread {
                    ViewVisibility.show(activity.findViewCached(ResIds.progressBar) as ProgressBar)
                    ViewVisibility.hide(activity.findViewCached(ResIds.clearSearch) as AppCompatImageView)

                    ViewVisibility.setVisible(
                        (activity.findViewCached(ResIds.searchContainer) as RelativeLayout),
                        (activity.findViewCached(ResIds.progressBar) as ProgressBar).visibility == View.VISIBLE || (activity.findViewCached(ResIds.searchInput) as AppCompatAutoCompleteTextView).visibility == View.VISIBLE
                    )
                }

                // Fetched synchronously on the filter thread; a null view model yields null
                // suggestions and a count of 0.
                val suggestions = activity.viewModel?.autoComplete(constraint.toString())

                results.values = suggestions
                results.count = suggestions?.size ?: 0
                // The adapter's list is replaced in publishResults, on the UI thread, right before
                // the view is notified.
                // Marks that this pass produced data, so publishResults notifies the adapter
                // instead of filtering again. An empty constraint returns early and leaves the
                // flag false.
                published = true
                return results
            }

            /**
             * Filter calls this on the main thread after performFiltering finishes.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                try {
                    ViewVisibility.hide(activity.findViewCached(ResIds.progressBar) as ProgressBar)
                    ViewVisibility.setVisible(
                        (activity.findViewCached(ResIds.clearSearch) as AppCompatImageView),
                        (activity.findViewCached(ResIds.searchInput) as AppCompatAutoCompleteTextView).text?.toString()
                            .isNullOrEmpty().not()
                    )
                    ViewVisibility.setVisible(
                        (activity.findViewCached(ResIds.searchContainer) as RelativeLayout),
                        (activity.findViewCached(ResIds.progressBar) as ProgressBar).visibility == View.VISIBLE || (activity.findViewCached(ResIds.searchInput) as AppCompatAutoCompleteTextView).visibility == View.VISIBLE
                    )
                    // Notify the adapter when performFiltering produced new data, otherwise filter the current text again
                    if (published) {
                        @Suppress("UNCHECKED_CAST")
                        adapter.mDataList = (results?.values as? List<SearchItem>) ?: arrayListOf()
                        // For example, three suggestions trigger notifyDataSetChanged, while zero
                        // suggestions trigger notifyDataSetInvalidated.
                        if (results != null && results.count > 0) {
                            adapter.notifyDataSetChanged()
                        } else {
                            adapter.notifyDataSetInvalidated()
                        }
                    } else {
                        if ((activity.findViewCached(ResIds.searchInput) as AppCompatAutoCompleteTextView).text.toString().isNotEmpty()) {
                            // This call runs on the main thread; it shows the progress bar and
                            // sets published, but its results are never handed back to
                            // publishResults.
                            performFiltering((activity.findViewCached(ResIds.searchInput) as AppCompatAutoCompleteTextView).text)
                        }
                    }
                } catch (e: Exception) {
                    // Errors are recorded in Crashlytics and swallowed, so the dropdown keeps its
                    // previous state.
                    FirebaseCrashlytics.getInstance().recordException(Throwable("Exception while publishing result", e))
                } finally {
                    // Resetting the flag means the next publish without a fresh filtering pass
                    // takes the refilter branch.
                    published = false
                }
            }
        }

        /**
         * Stored in each row's tag so recycled rows skip the findViewById lookups.
         */
        private inner class ViewHolder {
            var titleView: TextView? = null
            var countView: TextView? = null
            var pathView: TextView? = null
        }

        override fun getView(
            position: Int, convertView: View?, parent: ViewGroup
        ): View {
            val view: View
            val holder: ViewHolder
            if (convertView == null) {
                view =
                    android.view.LayoutInflater.from(context).inflate(LayoutIds.searchSuggestionItem, parent, false)
                holder = ViewHolder()
                holder.titleView = view.findViewById(ResIds.suggestionTitle)
                holder.countView = view.findViewById(ResIds.suggestionCount)
                holder.pathView = view.findViewById(ResIds.suggestionPath)
                view.tag = holder
            } else {
                view = convertView
                // A recycled row is expected to carry the ViewHolder set when it was inflated.
                holder = convertView.tag as ViewHolder
            }

            // An out-of-range position gives a null item, so the title and path go blank.
            val item = mDataList.getOrNull(position)
            holder.titleView?.text = item?.name
            // An item with mediaId 42 shows "~ 42 results"; a null item shows "~ null results".
            holder.countView?.text = "~ ${item?.mediaId} results"
            holder.pathView?.text = item?.location?.name
            return view
        }
    }

}
