/*
 * Shows one set of videos, chosen from the fragment's arguments, in the list or grid provided by
 * BaseVideoListFragment, fed by VideoListViewModel. onViewCreated creates the view model, observes
 * its video LiveData with the view lifecycle and requests a first load; each emission is a
 * SingleUseHolder whose list is taken and shown, or the empty state appears. Menu refresh, media
 * changes, sort preference changes and refreshData all reload through refresh and loadVideos,
 * which pick a bucket, a hidden directory or all videos. Favourite toggles and menu choices are
 * logged to Analytics.
 */
package app.videolist;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.state.SingleUseHolder;
import app.videolist.ui.BaseVideoListFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.videolist.VideoListData;
import com.dorviren.musicophile.videolist.model.VideoSong;

import app.util.Logger;
import app.util.MediaHelper;
import analytics.Analytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VideoListFragment extends BaseVideoListFragment implements Observer<SingleUseHolder<? extends List<? extends VideoSong>>> {
    public static final Companion Companion = new Companion(null);
    private VideoListViewModel viewModel;
    /**
     * Id-to-view cache filled lazily by findCachedView and emptied in onDestroyView so entries
     * don't outlive the views they point to.
     */
    public Map<Integer, View> viewCache;

    public VideoListFragment() {
        this.viewCache = new LinkedHashMap<>();
    }

    private void showGridView() {
        super.switchToGridView();
    }

    private void showListView() {
        super.switchToListView();
    }

    public static VideoListFragment newInstance(VideoListData data) {
        return Companion.newInstance(data);
    }

    /**
     * With arguments present the playlist name becomes the bucket id; without them
     * loadVideos(null) falls back to the hidden-directory or all-videos branch.
     */
    private void refresh() {
        if (this.getArguments() != null) {
            this.loadVideos(this.getPlaylistName());
        } else {
            this.loadVideos(null);
        }
    }

    /**
     * Must run after the view exists, because getViewLifecycleOwner throws when the fragment has
     * no view.
     */
    private void initViewModel() {
        VideoListViewModel videoListViewModel = new ViewModelProvider(this).get(VideoListViewModel.class);
        this.viewModel = videoListViewModel;
        if (videoListViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            videoListViewModel = null;
        }
        // Observing with the view lifecycle stops delivery after onDestroyView, so onChanged never
        // runs against a destroyed view.
        videoListViewModel.getVideos().observe(this.getViewLifecycleOwner(), this);
        this.loadVideos(this.getPlaylistName());
    }

    /**
     * A null bucketId loads the hidden directory named by listData.subtitle when search is shown
     * and the subtitle is non-empty, otherwise every video; a non-null id loads just that bucket.
     * Each branch throws through Intrinsics if viewModel is still unset.
     */
    private void loadVideos(String bucketId) {
        VideoListViewModel videoListViewModel = null;
        if (bucketId == null) {
            // For example, showSearch true with subtitle "Camera" loads that hidden directory,
            // while an empty subtitle falls through to loadAllVideos.
            if (this.listData != null && this.listData.showSearch && !TextUtils.isEmpty(this.listData.subtitle)) {
                videoListViewModel = this.viewModel;
                if (videoListViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                } else {
                    videoListViewModel.loadHiddenDirectory(this.listData.subtitle);
                }
            } else {
                videoListViewModel = this.viewModel;
                if (videoListViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                } else {
                    videoListViewModel.loadAllVideos();
                }
            }
        } else {
            videoListViewModel = this.viewModel;
            if (videoListViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            } else {
                videoListViewModel.loadVideosByBucket(bucketId);
            }
        }
    }

    @Override
    public void onFavouriteChanged(VideoSong videoSong, boolean isFavourite) {
        String string;
        Intrinsics.checkNotNullParameter(videoSong, "videoSong");
        VideoListViewModel videoListViewModel = null;
        // When isFavourite is true, the video is added as a favourite and the add event is logged;
        // when false, its favourite entry is removed by id and the remove event is logged.
        if (isFavourite) {
            VideoListViewModel videoListViewModel2 = this.viewModel;
            if (videoListViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            } else {
                videoListViewModel = videoListViewModel2;
            }
            videoListViewModel.addFavourite(this.toFavouriteEntity(videoSong));
            string = "add_to_fav";
        } else {
            VideoListViewModel videoListViewModel3 = this.viewModel;
            if (videoListViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            } else {
                videoListViewModel = videoListViewModel3;
            }
            videoListViewModel.removeFavourite(videoSong.id);
            string = "remove_from_fav";
        }
        // Both paths log with the same screen parameter, this class's simple name, so add and
        // remove events are attributed to this screen.
        Analytics.logEvent(string, Analytics.screenParams(VideoListFragment.class.getSimpleName()));
    }

    @Override
    protected boolean shouldShowEmptyAction() {
        return false;
    }

    @Override
    protected void onEmptyActionClick() {
    }

    @Override
    protected boolean isFavoriteList() {
        return false;
    }

    @Override
    protected int getEmptyMessageRes() {
        return -1;
    }

    @Override
    public Pair<Integer, Drawable> getEmptyImage() {
        // The empty-state image is given only as a raw resource id; the Drawable half of the pair
        // is null.
        return Pair.create(R.raw.no_folder_data, null);
    }

    @Override
    public int getButtonTextRes() {
        return R.string.text_videofolder_empty_msg;
    }

    @Override
    public void onChanged(SingleUseHolder<? extends List<? extends VideoSong>> singleUseHolder) {
        Intrinsics.checkNotNullParameter(singleUseHolder, "t");
        Logger.log("");
        // Without an adapter the emission is ignored and take() is not called.
        if (this.adapter != null) {
            List list = singleUseHolder.take();
            // An empty result switches to the empty state; updateSongs runs only for a non-empty
            // list.
            if (MediaHelper.isEmptyList(list)) {
                this.showEmptyState();
            } else {
                this.showList();
                this.updateSongs(list);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        String string = null;
        // Each handled item sets an event name logged after the switch; unknown ids return false
        // so normal menu handling continues elsewhere.
        switch (menuItem.getItemId()) {
            case R.id.menu_action_view_list: 
                this.showListView();
                string = "list_view";
                break;
            case R.id.menu_action_view_grid: 
                this.showGridView();
                string = "grid_view";
                break;
            case R.id.menu_action_sort: 
                this.showSortDialog();
                string = "SORT";
                break;
            case R.id.menu_action_search: 
                this.openSearch();
                string = "search";
                break;
            case R.id.menu_action_refresh: 
                this.refresh();
                string = "refresh";
                break;
            default: 
                return false;
        }
        // Reached only from the five handled cases, so the event name here is never null.
        Analytics.log(Analytics.buildEvent(string, VideoListFragment.class.getSimpleName()));
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        Logger.log("");
        this.initViewModel();
    }

    @Override
    protected int getSubtitleRes() {
        return R.string.text_empty_video_list_title;
    }

    @Override
    public void onAddToPlaylist(View view, VideoSong videoSong, int n, ArrayList<Pair<Integer, Boolean>> arrayList) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(videoSong, "videoSong");
        // Always passes a fresh one-entry list, (7, false), to the base method in place of the
        // incoming list.
        ArrayList<Pair<Integer, Boolean>> arrayList2 = new ArrayList<>();
        arrayList2.add(new Pair<>(7, false));
        super.onAddToPlaylist(view, videoSong, n, arrayList2);
    }

    @Override
    protected boolean isPlaylistMode() {
        return false;
    }

    @Override
    protected void onMediaChanged() {
        // Super runs first, then the list is reloaded from the view model using the current
        // arguments.
        super.onMediaChanged();
        this.refresh();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String string) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        Intrinsics.checkNotNullParameter(string, "s");
        super.onSharedPreferenceChanged(sharedPreferences, string);
        // Only the SORT_BY and ORDER_BY keys trigger a reload; other preference changes are left
        // to the base class.
        if (Intrinsics.areEqual(string, "SORT_BY") || Intrinsics.areEqual(string, "ORDER_BY")) {
            this.refresh();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(menuInflater, "inflater");
        // Clearing first removes items already added to this menu before this fragment inflates
        // its own.
        menu.clear();
        menuInflater.inflate(R.menu.video_list_option_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Logger.log("");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.video_list_fragment, viewGroup, false);
    }

    @Override
    protected void refreshData() {
        this.refresh();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    // Looks a view up by id, caching hits so later lookups skip findViewById
    @Override
    public View findCachedView(int id) {
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        // A miss, or a missing root view, falls through to findViewById; null results are not
        // cached, so a later call tries again.
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    map.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears after super so views from the destroyed hierarchy are not handed out once a new
        // view is created.
        clearViewCache();
    }

    public static final class Companion {
        public final VideoListFragment newInstance(VideoListData videoListData) {
            VideoListFragment fragment = new VideoListFragment();
            Bundle bundle = new Bundle();
            // Stored as a Parcelable in the arguments bundle, which the fragment keeps across
            // recreation.
            bundle.putParcelable("KEY_VIDEO_LIST_DATA", videoListData);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }

        /**
         * Accepts a DefaultConstructorMarker only to reach the private constructor; the static
         * Companion field passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
