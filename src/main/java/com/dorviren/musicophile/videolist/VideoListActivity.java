/*
 * Shows a screen listing videos, configured by a VideoListData passed in the launching intent
 * under "KEY_VIDEO_LIST_DATA". onCreate sets the layout, reads the toolbar title from that data
 * (or a default string), then places one list fragment in the container. A playlist entry gets
 * PlaylistVideoFragment and anything else, including missing data, gets VideoListFragment. The
 * chosen fragment is kept in currentFragment so back presses can be offered to it first.
 */
package com.dorviren.musicophile.videolist;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.interfaces.BackHandler;
import app.ui.base.BaseActivity;
import playlistsong.PlaylistVideoFragment;
import app.videolist.VideoListFragment;

import com.dorviren.musicophile.R;

public class VideoListActivity extends BaseActivity {
    private Fragment currentFragment;

    private String getVideoListTitle() {
        Intent intent = getIntent();
        // With no intent or no data, the screen falls back to the generic videos title instead of
        // failing.
        if (intent == null || intent.getParcelableExtra("KEY_VIDEO_LIST_DATA") == null) {
            return getString(R.string.title_videos);
        }
        VideoListData videoListData = (VideoListData) intent.getParcelableExtra("KEY_VIDEO_LIST_DATA");
        return videoListData.title;
    }

    private void showVideoFragment() {
        // A recreated screen keeps its restored fragment, with the state that fragment saved.
        this.currentFragment = getSupportFragmentManager().findFragmentById(R.id.videoListFragmentContainer);
        if (this.currentFragment != null) return;
        Intent intent = getIntent();
        if (intent != null) {
            VideoListData videoListData = (VideoListData) intent.getParcelableExtra("KEY_VIDEO_LIST_DATA");
            String fragmentTag = "VideoListFragment";
            // Null data goes down the else branch, so VideoListFragment receives null; for example
            // isPlaylist true picks PlaylistVideoFragment with tag "PlaylistVideoFragment".
            if (videoListData != null && videoListData.isPlaylist) {
                this.currentFragment = PlaylistVideoFragment.newInstance(videoListData);
                fragmentTag = "PlaylistVideoFragment";
            } else {
                this.currentFragment = VideoListFragment.newInstance(videoListData);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replace clears anything already in the container, so only one list fragment is
            // shown.
            transaction.replace(R.id.videoListFragmentContainer, this.currentFragment, fragmentTag);
            transaction.commit();
        }
    }

    // Falls back to the default back action only when the fragment is a back handler that did not consume the event.
    @Override
    protected void onBackAction() {
        Fragment fragment = this.currentFragment;
        if (fragment != null && (fragment instanceof BackHandler) && !((BackHandler) fragment).onBackPressed()) {
            super.onBackAction();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set first so the fragment container and toolbar ids exist for the
        // later steps.
        setContentView(R.layout.video_list_activity);
        String videoListTitle = getVideoListTitle();
        showVideoFragment();
        setupToolbarTitle(videoListTitle, R.id.toolbar, true);
    }
}
