/*
 * Runs a live video search screen. Typed text is debounced through a Handler and handed to the
 * view model, and the view model's results and network state are observed to fill the list and to
 * toggle the hint, clear button, progress bar and error snackbar. Text flows from
 * SearchTextWatcher to onSearchTextChanged, then scheduleSearch, searchHandler and performSearch,
 * and finally the view model. The keyboard's search key enters the same path without the length
 * check. Tapping a result opens the Dailymotion player with that video's id.
 */
package com.dorviren.musicophile.selbero.search

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseActivity
import com.google.android.material.snackbar.Snackbar
import com.dorviren.musicophile.R
import com.dorviren.musicophile.selbero.DailymotionVideoPlayerActivity
import com.dorviren.musicophile.selbero.model.VideoUIDetail as VideoListUIData
import ids.SearchViewIds
import app.videos.api.NetworkState
import app.videos.api.NetworkStatus
import app.selbero.VideoListAdapter as SearchResultsAdapter
import app.selbero.SelbeRoViewModel as SearchViewModel
import app.extensions.ViewVisibility
import app.util.MediaHelper

class OnlineSearchActivity : BaseActivity(), View.OnClickListener, SearchResultsAdapter.OnVideoClickListener {

    private var adapter: SearchResultsAdapter? = null
    private var searchViewModel: SearchViewModel? = null
    /**
     * Text shorter than this neither schedules nor clears a search, so a single character leaves
     * earlier results on screen.
     */
    private val minQueryLength = 2
    /**
     * Runs on the creating thread's looper; message 100 carries the keyword under "keyword", and
     * returning true marks the message handled.
     */
    private val searchHandler = Handler { message ->
        if (message.what == 100) {
            performSearch(message.data.getString("keyword", ""))
        }
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.online_search_activity)
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling and dropping any queued message keeps a delayed search from reaching the view
        // model after the screen is gone.
        cancelSearch()
        searchHandler.removeMessages(100)
    }

    private fun setupViews() {
        setupToolbarTitle(null, R.id.toolbar, true)

        findViewById<AppCompatImageView>(SearchViewIds.crossButton)!!.setOnClickListener(this)

        val editText = findViewById<AppCompatEditText>(SearchViewIds.searchEditText)!!
        editText.addTextChangedListener(SearchTextWatcher())
        // The search key hides the keyboard and schedules even a one-character query, bypassing
        // minQueryLength; returning true consumes the action.
        editText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                MediaHelper.hideKeyboard(this)
                this.scheduleSearch(v.text.toString())
                true
            } else false
        }

        findViewById<RecyclerView>(SearchViewIds.resultsList)!!.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // The view model is scoped to this activity and keeps its state across configuration
        // changes; both observers follow the activity's lifecycle.
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java).also { vm ->
            vm.videoLists.observe(this) { holder ->
                (holder.take() as List<VideoListUIData>?)?.let { items ->
                    if (items.isNotEmpty()) {
                        if (adapter == null) {
                            adapter = SearchResultsAdapter(this)
                            findViewById<RecyclerView>(SearchViewIds.resultsList)!!.adapter = adapter
                        }
                        adapter!!.setVideos(items)
                    }
                }
            }
            vm.uiState.observe(this) { holder ->
                (holder.take() as NetworkState?)?.let { state ->
                    if (state.getStatus() == NetworkStatus.FAILED) {
                        val isRetryable = state.isRetryable()
                        showSnackBar(
                            findViewById<CoordinatorLayout>(SearchViewIds.snackBarAnchor),
                            state.getMsg(),
                            if (isRetryable) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG,
                            if (isRetryable) R.string.retry else 0
                        ) {
                            searchViewModel?.search(
                                findViewById<AppCompatEditText>(SearchViewIds.searchEditText)!!.text.toString()
                            )
                        }
                    }
                    // For example, running with empty text shows the hint and progress bar and
                    // hides the clear button; finished with text shows the hint and clear button
                    // and hides the progress bar.
                    val isRunning = state.getStatus() == NetworkStatus.RUNNING
                    val isTextNonNull = !findViewById<AppCompatEditText>(SearchViewIds.searchEditText)!!
                        .text.isNullOrEmpty()
                    ViewVisibility.setVisible(
                        findViewById<RelativeLayout>(SearchViewIds.searchHintLayout),
                        (isTextNonNull || isRunning)
                    )
                    ViewVisibility.setVisible(
                        findViewById<AppCompatImageView>(SearchViewIds.crossButton),
                        (!isRunning && isTextNonNull)
                    )
                    ViewVisibility.setVisible(
                        findViewById<ProgressBar>(SearchViewIds.progressBar),
                        isRunning
                    )
                }
            }
        }
    }

    private fun onSearchTextChanged(s: String) {
        ViewVisibility.setVisible(
            findViewById<RelativeLayout>(SearchViewIds.searchHintLayout),
            !TextUtils.isEmpty(s)
        )
        ViewVisibility.setVisible(
            findViewById<AppCompatImageView>(SearchViewIds.crossButton),
            !TextUtils.isEmpty(s)
        )

        // Two or more characters schedule a search and exactly one does nothing, while empty text
        // drops pending and running work and clears the list.
        if (s.length >= minQueryLength) {
            this.scheduleSearch(s)
        } else if (TextUtils.isEmpty(s)) {
            searchHandler.removeMessages(100)
            this.cancelSearch()
            adapter?.setVideos(null)
        }
    }

    private fun performSearch(s: String?) {
        // Stops any running search first, so an empty keyword simply cancels.
        this.cancelSearch()
        if (!s.isNullOrEmpty()) {
            searchViewModel?.search(s)
        }
    }

    // Debounces typing: a pending search is replaced by the newest keyword
    private fun scheduleSearch(
        keyword: String,
    ) {
        val message = Message.obtain()
        val messageData = Bundle().apply {
            putString("keyword", keyword)
        }
        message.apply {
            data = messageData
            what = 100
        }

        // Replacing any pending message means only the latest keyword fires after 400 ms without
        // typing; typing "ab" and then "abc" within that window searches only "abc". Both branches
        // send the same delayed message.
        if (searchHandler.hasMessages(100)) {
            searchHandler.removeMessages(message.what)
            searchHandler.sendMessageDelayed(message, 400L)
        } else {
            searchHandler.sendMessageDelayed(message, 400L)
        }
    }

    private fun cancelSearch() {
        searchViewModel?.cancelSearch()
    }

    override fun onVideoClick(video: VideoListUIData) {
        val intent = Intent(this, DailymotionVideoPlayerActivity::class.java).apply {
            putExtra("VIDEO_ID", video.getVideoId())
        }
        startActivity(intent)
    }

    override fun onClick(v: View) {
        // Clearing the field fires afterTextChanged with empty text, which cancels the search and
        // empties the list.
        if (v.id == R.id.searchCrossBtn) {
            val editText = findViewById<View>(R.id.editTextSearch) as EditText
            editText.setText("")
        }
    }

    private inner class SearchTextWatcher : TextWatcher {
        /**
         * Only the final text is used; the other two callbacks do nothing.
         */
        override fun afterTextChanged(s: Editable) {
            this@OnlineSearchActivity.onSearchTextChanged(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }
}
