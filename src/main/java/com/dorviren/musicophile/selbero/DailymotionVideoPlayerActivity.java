/*
 * Opens a video page from the intent's id. openVideo stores the id in the view model, asks it for
 * the details and then binds the related-videos listing to a new adapter. Details arrive through
 * one observer, which fills the texts and loads the video into the player view with autoplay.
 * Failures arrive through another observer, which swaps the details for the error view. Retry and
 * taps on related videos both go back through openVideo, and the player is paused and released
 * with the page.
 */
package com.dorviren.musicophile.selbero;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.extensions.ViewVisibility;
import app.state.SingleUseHolder;
import app.ui.base.BaseActivity;
import app.videos.api.NetworkState;
import app.videos.api.NetworkStatus;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.selbero.model.BaseListVideoUiData;
import com.dorviren.musicophile.selbero.model.VideoUIDetail;

import java.util.HashMap;
import java.util.Map;

import selbero.ui.TextPair;
import selbero.ui.VideoDetailViewModel;
import selbero.ui.VideoListAdapter;
import selbero.ui.VideoListing;

/**
 * The video page: plays the video named by the "VIDEO_ID" extra in the player view and shows its
 * details and its related videos. A tap on a related video plays that one on this page.
 */
public final class DailymotionVideoPlayerActivity extends BaseActivity implements VideoListAdapter.OnItemClickListener {
    public static final String VIDEO_ID = "VIDEO_ID";

    private VideoDetailViewModel viewModel;
    private PlayerWebView playerView;
    private RecyclerView relatedList;
    /**
     * The listing last bound, kept so its observers can be removed when another video opens.
     */
    private VideoListing relatedListing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailymotion_video_player_activity);
        setupToolbarTitle(null, R.id.toolbar, true);
        playerView = findViewById(R.id.playerView);
        relatedList = findViewById(R.id.relatedVideosList);
        relatedList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        findViewById(R.id.emptyViewAction).setOnClickListener(v -> onRetryClicked());

        viewModel = new ViewModelProvider(this).get(VideoDetailViewModel.class);
        viewModel.getVideoDetail().observe(this, holder -> {
            // A holder whose take() gives null is skipped.
            VideoUIDetail detail = holder.take();
            if (detail != null) showDetail(detail);
        });
        viewModel.getErrorEvents().observe(this, holder -> {
            NetworkState state = holder.take();
            if (state != null) onStateChanged(state);
        });
        openVideo(getIntent().getStringExtra(VIDEO_ID));
    }

    /** Loads the video's details and its related videos; a missing id ends in the error view. */
    private void openVideo(String videoId) {
        // The id is stored even when missing or empty, before the check below, so Retry reopens
        // the same value.
        viewModel.setCurrentVideo(videoId, null);
        if (videoId == null || videoId.isEmpty()) return;
        viewModel.loadVideo(videoId);
        // The related listing is fetched after loadVideo, from the view model's current state.
        loadRelatedVideos();
    }

    private void loadRelatedVideos() {
        // The previous listing's observers are removed first, so its pages cannot feed the new
        // adapter.
        if (relatedListing != null) {
            relatedListing.getVideoList().removeObservers(this);
            if (relatedListing.getNetworkState() != null) relatedListing.getNetworkState().removeObservers(this);
        }
        relatedListing = viewModel.getVideoListing();
        if (relatedListing == null) return;
        // Each listing gets a fresh adapter bound to its own retry action.
        VideoListAdapter adapter = new VideoListAdapter(this, relatedListing.getRetry());
        relatedList.setAdapter(adapter);
        relatedListing.getVideoList().observe(this, adapter::submitList);
        if (relatedListing.getNetworkState() != null) {
            relatedListing.getNetworkState().observe(this, holder -> {
                NetworkState state = holder.take();
                if (state != null) adapter.setNetworkState(state);
            });
        }
    }

    private void showDetail(VideoUIDetail detail) {
        setTitle2(detail.getTitle());
        ((TextView) findViewById(R.id.videoTitle)).setText(detail.getTitle());
        TextView insights = findViewById(R.id.videoInsights);
        insights.setText(detail.getInsights());
        // Insights and description are hidden when null or empty.
        ViewVisibility.setVisible(insights, detail.getInsights() != null && !detail.getInsights().isEmpty());
        TextView description = findViewById(R.id.description);
        description.setText(detail.getDescription());
        ViewVisibility.setVisible(description, detail.getDescription() != null && !detail.getDescription().isEmpty());

        Map<String, Object> params = new HashMap<>();
        params.put("video", detail.getVideoId());
        params.put("autoplay", true);
        // The player loads the video by id, with autoplay, on each new detail.
        playerView.load(params);
    }

    /** A failure hides the details and shows its message, with Retry when it can be retried. */
    private void onStateChanged(NetworkState state) {
        boolean failed = state.getStatus() == NetworkStatus.FAILED;
        // Any status other than FAILED shows the details again and hides the error view.
        ViewVisibility.setVisible(findViewById(R.id.videoDetailLayout), !failed);
        ViewVisibility.setVisible(findViewById(R.id.emptyView), failed);
        if (failed) {
            ((TextView) findViewById(R.id.textViewEmptyView)).setText(state.getMsg());
            // Retry is shown only for failures marked retryable.
            ViewVisibility.setVisible(findViewById(R.id.emptyViewAction), state.isRetryable());
        }
    }

    private void onRetryClicked() {
        TextPair current = viewModel.getCurrentVideo();
        // With no stored video, Retry does nothing.
        if (current != null) openVideo(current.getFirst());
    }

    @Override
    public void onItemClick(int position, BaseListVideoUiData item) {
        // A related video replaces the page's content here instead of opening a new page.
        openVideo(item.getVideoId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video stops while the page is not in the foreground.
        playerView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerView.release();
        // The player is released and the view model's state cleared when the page goes away.
        viewModel.clearState();
    }
}
