/*
 * Base fragment for a video list screen: it builds a RecyclerView with a one- or two-column grid
 * and feeds it songs, first as a plain list and then as the item/ad pair that
 * InterstitialAdViewModel emits. It also overlays per-video stored positions taken from the
 * last-play-state LiveData. A tap either starts playback through an Intent to PlayerService or,
 * while multi-select mode is on, toggles the song in selectedSongs, which drives the action-mode
 * menu, its title and the bulk play/share/delete/playlist actions. Per-item options open a bottom
 * sheet whose picked id comes back through onOptionPicked. The last player Intent is kept in
 * pendingIntent and survives recreation, so an overlay-permission result can still start it.
 */
package app.videolist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorviren.common.bottomsheet.OptionMenuBottomSheet;
import com.dorviren.common.model.FileForAction;
import com.dorviren.common.utils.WrapContentGridLayoutManager;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.player.service.PlayerService;
import com.dorviren.musicophile.videolist.VideoListData;
import com.dorviren.musicophile.videolist.model.VideoSong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ads.interstitial.InterstitialAdViewModel;

import app.dialog.DeletePlaylistVideoDialogFragment;
import app.dialog.SortDialogFragment;


import app.db.favourite.FavouriteEntity;
import app.prefs.SessionStore;
import app.ratereview.RateUsManager;
import app.ui.base.BaseBottomSheetFragment;
import app.util.Logger;
import app.util.MediaHelper;
import app.videolist.VideoListAdapter;
import app.media3.MediaUtils;
import app.media3.OptionMenuData;
import app.media3.OptionMenuDataFactory;
import cytavo.CytaVoViewModel;
import playstate.LastPlayState;
import playlistsong.PlaylistVideoViewModel;
import media.ListItem;
import ui.video.VideoListener;
import callback.MediaListener;
import analytics.Analytics;
import analytics.AnalyticsParams;
import prefs.AppPreferences;
import app.settings.ConnectionChecker;
import app.util.ListUtils;

public abstract class BaseVideoListFragment extends VideoFolderBaseFragment
        implements VideoListener, MediaListener, OptionMenuBottomSheet.IListener {

    protected String tag = BaseVideoListFragment.class.getName();
    /**
     * Set in onAttach and used as the context for the layout manager in setupRecyclerView, which
     * runs later in the lifecycle.
     */
    protected Context context2;

    //Video specific
    protected VideoListAdapter adapter;
    /**
     * Null when the fragment has no arguments; getPlaylistName and getBucketPath then return null.
     */
    protected VideoListData listData;
    protected WrapContentGridLayoutManager layoutManager;

    /**
     * While true, taps toggle selection instead of playing; it is reset through clearSelection
     * when the action mode ends.
     */
    protected boolean multiSelectMode;
    /**
     * Kept in selection order and handed to the adapter after every change so that it can mark the
     * selected rows.
     */
    protected List<VideoSong> selectedSongs = new ArrayList<>();

    /**
     * Last Intent built by startPlayer. It is saved in onSaveInstanceState and restored in
     * onCreate, so a result for request 1001 that arrives after recreation can still start the
     * service.
     */
    private Intent pendingIntent;
    /**
     * Maps a video id to its stored position. Created in setupViewModel and handed to the adapter
     * as the same instance, so the observer's in-place updates reach the adapter without another
     * setter call.
     */
    private HashMap<Long, Long> itemIdMap;
    private InterstitialAdViewModel videoActionViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            listData = (VideoListData) args.getParcelable("KEY_VIDEO_LIST_DATA");
        }

        videoActionViewModel = new ViewModelProvider(this).get(InterstitialAdViewModel.class);
        // The observer is bound to the fragment's lifecycle; onPlaylistChanged drops emissions
        // that arrive before the adapter exists.
        videoActionViewModel.getAdListLiveData().observe(this, this::onPlaylistChanged);
        if (savedInstanceState != null) {
            pendingIntent = savedInstanceState.getParcelable("KEY_PENDING_INTENT");
        }
        // Has to run in onCreate, before onViewCreated, because setupRecyclerView passes itemIdMap
        // to the adapter and would otherwise pass null.
        setupViewModel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context2 = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null when nothing has been played yet; onCreate then restores null.
        outState.putParcelable("KEY_PENDING_INTENT", pendingIntent);
    }

    /**
     * Builds one FileForAction from each selected song's id and uri, hands the batch to
     * deleteFiles, then empties the selection, which also ends the action mode.
     */
    protected void deleteSelected() {
        Analytics.logAction("delete", AnalyticsParams.create(getClass().getSimpleName(), "multi_selection"));
        List<FileForAction> fileForActionList = new ArrayList<>();
        for (VideoSong song : selectedSongs) {
            FileForAction fileForAction = new FileForAction(song.id.longValue(), song.uri);
            fileForActionList.add(fileForAction);
        }
        deleteFiles(fileForActionList);

        // Clear selection after delete
        clearSelection();
    }

    private void playSongAt(int position) {
        // Play mode 0 falls into the plain startService branch of startPlayer.
        playSongWithMode(position, 0);
    }

    private static void stopRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDataRefreshed() {

    }

    /**
     * The first element is the list of items and the second goes to the adapter's second argument;
     * both are cast without type checks.
     */
    private void onPlaylistChanged(kotlin.Pair pair) {
        if (adapter == null) {
            return;
        }
        adapter.submitItems((List) pair.getFirst(), (List) pair.getSecond());
    }

    /**
     * Does nothing while the adapter is null, so songs delivered before the view exists are
     * neither shown nor sent for ads.
     */
    protected void updateSongs(List<VideoSong> songs) {
        if (adapter != null) {
            adapter.submitItems(songs, null);
            // The observer registered in onCreate receives the ad-merged list, which then
            // replaces the plain list that was submitted just above.
            videoActionViewModel.requestAdsForScreen(getString(R.string.screen_video_list), new ArrayList<>(songs), getClass().getSimpleName());
        }
    }

    /**
     * Action-mode callback for multi-select. Its menu depends on playlist mode and the Android
     * version, and closing the bar by any route empties the selection.
     */
    class SelectionActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.video_list_cam_menu, menu);

            // Add-to-playlist appears only outside playlist mode and remove-from-playlist only
            // inside it; file delete is hidden when MediaHelper.isAndroid10() is true.
            menu.findItem(R.id.menu_action_addtoplaylist).setVisible(!isPlaylistMode());
            menu.findItem(R.id.menu_action_deleteFromPlaylist).setVisible(isPlaylistMode());
            menu.findItem(R.id.menu_action_delete).setVisible(!MediaHelper.isAndroid10());
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Each handled item runs its action, logs an analytics event suffixed "_option_menu"
            // and returns true to consume the click; unknown ids return false.
            switch (item.getItemId()) {
                case R.id.menu_action_play: {
                    playAll();
                    Analytics.logEvent(Analytics.createEvent("play",
                            getClass().getSimpleName() + "_option_menu"));
                    return true;
                }

                case R.id.menu_action_addtoplaylist: {
                    addSelectedToPlaylist();
                    Analytics.logEvent(Analytics.createEvent("add_to_playlist",
                            getClass().getSimpleName() + "_option_menu"));
                    return true;
                }

                case R.id.menu_action_share: {
                    shareSelected();
                    Analytics.logEvent(Analytics.createEvent("share", getClass().getSimpleName() + "_option_menu"));
                    return true;
                }

                case R.id.menu_action_delete: {
                    deleteSelected();
                    Analytics.logEvent(Analytics.createEvent("delete", getClass().getSimpleName() + "_option_menu"));
                    return true;
                }

                case R.id.menu_action_deleteFromPlaylist: {
                    removeSelectedFromPlaylist();
                    Analytics.logEvent(Analytics.createEvent("remove_from_playlist",
                            getClass().getSimpleName() + "_option_menu"));
                    return true;
                }

                case R.id.menu_action_selectAll: {
                    selectAll();
                    Analytics.logEvent(Analytics.createEvent("SELECT_ALL", getClass().getSimpleName() + "_option_menu"));
                    return true;
                }

                case R.id.menu_action_de_select_all: {
                    clearSelection();
                    Analytics.logEvent(Analytics.createEvent("de_select_all", getClass().getSimpleName() + "_option_menu"));
                    return true;
                }

                default:
                    return false; // Return false if nothing is done
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // clearSelection calls setMultiSelectMode(false), which finishes the action mode again
            // and resets the flag.
            clearSelection();
        }
    }

    // Multi-selection methods
    public void setMultiSelectMode(boolean mode) {
        // true starts a new action mode with a fresh callback; false finishes the current one.
        // Both helpers come from the superclass.
        this.multiSelectMode = mode;
        if (mode) {
            startActionMode(new SelectionActionModeCallback());
        } else {
            finishActionMode();
        }
    }

    private void addSelectedToPlaylist() {
        // With an empty selection nothing happens and the selection is kept; otherwise the songs
        // are copied into an array for addSongsToPlaylist.
        if (!ListUtils.isEmpty(selectedSongs)) {
            VideoSong[] songs = new VideoSong[selectedSongs.size()];
            songs = selectedSongs.toArray(songs);
            addSongsToPlaylist(songs);
            clearSelection();
        }
    }

    /**
     * Membership uses VideoSong equality through contains and remove. Removing the last selected
     * song turns multi-select off. A null song changes nothing.
     */
    private void toggleSelection(VideoSong song) {
        if (song != null) {
            if (!selectedSongs.contains(song)) {
                selectedSongs.add(song);
            } else {
                selectedSongs.remove(song);
                if (selectedSongs.size() == 0) {
                    setMultiSelectMode(false);
                }
            }

            adapter.setSongs(selectedSongs);
            updateTitle();
        }
    }

    private void clearSelection() {
        // Does nothing at all while the adapter is null, including leaving multi-select mode
        // untouched.
        if (adapter != null) {
            selectedSongs.clear();
            adapter.setSongs(selectedSongs);
            updateTitle();
            setMultiSelectMode(false);
        }
    }

    public boolean isMultiSelectActive() {
        return multiSelectMode;
    }

    private String getBucketPath() {
        // Returns the subtitle only when showSearch is set; it is sent to the player as
        // KEY_BUCKET_PATH.
        return (listData != null && listData.showSearch) ? listData.subtitle : null;
    }

    private void startPendingPlayback(FragmentActivity activity) {
        // Without overlay permission the system settings screen is opened instead, and
        // onActivityResult later starts pendingIntent.
        if (MediaHelper.canDrawOverlays()) {
            MediaHelper.startServiceCompat(activity, pendingIntent);
        } else {
            requestOverlayPermission();
        }
    }

    /**
     * The copy is stored in SessionStore under SELECTED_VIDEO_LIST_KEY before playback starts, so
     * clearSelection emptying selectedSongs afterwards does not affect the queued list. Starting
     * with multiSelectMode true makes resolvePlaylistName return "multiselect" unless the list is
     * a favourite list.
     */
    public void playAll() {
        Analytics.logAction("play_all", AnalyticsParams.create(getClass().getSimpleName(), "multi_selection"));
        ArrayList<VideoSong> videos = new ArrayList<>(selectedSongs);
        SessionStore sessionStore = SessionStore.getInstance();
        sessionStore.remove(SessionStore.SELECTED_VIDEO_LIST_KEY);
        sessionStore.put(SessionStore.SELECTED_VIDEO_LIST_KEY, videos);
        startPlayer(0, true, 0);
        clearSelection();
    }

    private void removeFromPlaylist(long[] videoIds) {
        // A null or empty id array does nothing. A dead activity shows a generic error toast
        // instead of the dialog. String.valueOf turns a null playlist name into the text "null".
        if (videoIds != null && videoIds.length > 0) {
            FragmentActivity context = getActivity();
            if (MediaHelper.isActivityAlive(context)) {
                PlaylistVideoViewModel viewModel = new ViewModelProvider(this).get(PlaylistVideoViewModel.class);
                DeletePlaylistVideoDialogFragment.newInstance(String.valueOf(getPlaylistName()), videoIds, viewModel)
                        .show(context.getSupportFragmentManager(), "DeletePlaylistVideoDialogFragment");
            } else {
                showErrorMessage();
            }
        }
    }

    /**
     * Rebuilds itemIdMap from the last-play states, keyed by videoId with the stored position as
     * the value; a later entry with the same videoId overwrites an earlier one. An empty list
     * clears the map without redrawing the adapter.
     */
    class PlaylistItemObserver implements Observer<List<LastPlayState>> {

        @Override
        public void onChanged(List<LastPlayState> entities) {
            itemIdMap.clear();
            if (!ListUtils.isEmpty(entities)) {
                for (LastPlayState entity : entities) {
                    itemIdMap.put(entity.videoId, entity.position);
                }

                // Notify data change to adapter
                RecyclerView.Adapter adapter = BaseVideoListFragment.this.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void setupViewModel() {
        itemIdMap = new HashMap<>();
        // Observed with the fragment as owner, so updates stop when the fragment is destroyed.
        CytaVoViewModel cytaVoViewModel = new ViewModelProvider(this).get(CytaVoViewModel.class);
        cytaVoViewModel.getLastPlayStates().observe(this, new PlaylistItemObserver());
    }

    /**
     * Stricter than getBucketPath: it also needs a non-empty subtitle. With showSearch set and an
     * empty subtitle, the bucket path is "" but the list is not treated as hidden.
     */
    private boolean isHiddenDirectory() {
        return listData != null && listData.showSearch && !TextUtils.isEmpty(listData.subtitle);
    }

    protected abstract boolean isFavoriteList();

    /**
     * The spinner is cleared after a fixed 1000 ms, however long refreshData takes.
     */
    private void refreshWithDelay(SwipeRefreshLayout swipeRefreshLayout) {
        refreshData();
        swipeRefreshLayout.postDelayed(() -> stopRefresh(swipeRefreshLayout), 1000);
    }

    private void showOptionMenu(VideoSong song, int position,
                                ArrayList<Pair<Integer, Boolean>> data) {
        // The caller's list is changed in place: the entry for id 4, which onOptionPicked handles
        // as rename, is added with visibility off on Android 10.
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(Pair.create(4, !MediaHelper.isAndroid10()));

        OptionMenuData optionMenuData = OptionMenuDataFactory.createSongMenu(song, data);

        FragmentManager fm = getChildFragmentManager();
        Fragment existingBs = fm.findFragmentByTag("OptionMenuBottomSheet");

        // Keeps a double tap from stacking a second sheet while one with the same tag is still
        // attached.
        if (existingBs != null && existingBs.isAdded()) {
            return;
        }

        // These keys are read back by onOptionPicked when an option is chosen.
        HashMap<String, Object> map = new HashMap<>();
        map.put("VIDEO_SONG", song);
        map.put("POSITION", position);

        OptionMenuBottomSheet.newInstance(optionMenuData.getHeaderData(), optionMenuData.getOptions(), map)
                .show(fm, "OptionMenuBottomSheet");
    }

    @Override
    public void onSongOptions(VideoSong song, int position) {
        // In multi-select mode this acts like a tap and toggles the song.
        if (isMultiSelectActive())
            onSongClick(song, position);
        else {

            Analytics.logEvent(Analytics.createEvent("SAVE_WHATS_APP_VIDEO", getClass().getSimpleName()));
            String extension = song.getExtension();
            // Name is the base name, "_", today's date as yyyy-MM-dd, then the extension, or
            // ".mp4" when the extension is empty; for example a song named "clip" with no
            // extension becomes "clip_" plus the date plus ".mp4".
            String fileName = MediaHelper.getFileNameWithoutExtension(song.videoName) + "_"
                    + MediaHelper.formatNow("yyyy-MM-dd") + (TextUtils.isEmpty(extension) ? ".mp4" : extension);

            MediaHelper.SaveVideoTask saveVideoTask = new MediaHelper.SaveVideoTask(getActivity());
            // Copies the song's uri into the folder name given as the second argument.
            saveVideoTask.execute(song.uri.toString(), "Saved WhatsApp Status Videos", fileName);
        }
    }

    protected void startPlayer(int songPosition, boolean multiSelectMode, int playMode) {
        FragmentActivity activity = getActivity();
        // Nothing runs when the activity is gone, and pendingIntent then keeps its old value.
        if (MediaHelper.isActivityAlive(activity)) {
            pendingIntent = buildPlayerIntent(songPosition, multiSelectMode, playMode, activity);

            // Mode 2 needs overlay permission first, mode 1 uses startServiceCompat, and any other
            // mode, such as 0, uses plain startService.
            if (playMode != 2 && playMode != 1) {
                activity.startService(pendingIntent);
            } else if (playMode == 2) {
                startPendingPlayback(activity);
            } else {
                MediaHelper.startServiceCompat(activity, pendingIntent);
            }
        }
    }

    private void showErrorMessage() {
        MediaHelper.showToastMessage(getString(R.string.text_something_went_wrong));
    }

    private void requestOverlayPermission() {
        // Opens the overlay-permission settings for this package; the result returns to
        // onActivityResult under request code 1001.
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getActivity().getPackageName())), 1001);
    }

    // -----------------------------
    // Intent Building
    // -----------------------------
    private Intent buildPlayerIntent(
            int songPosition,
            boolean multiSelectMode,
            int playMode,
            FragmentActivity activity
    ) {
        // The resolved name travels as KEY_BUCKET_ID, with the flags the service needs to pick the
        // same list.
        String playListName = resolvePlaylistName(multiSelectMode);

        Intent intent = new Intent(activity, PlayerService.class);

        intent.putExtra("KEY_BUCKET_ID", playListName);
        intent.putExtra("KEY_VIDEO_INDEX", songPosition);
        intent.putExtra("KEY_IS_FAV", isFavoriteList());
        intent.putExtra("KEY_IS_PLAYLIST", isPlaylistMode());
        intent.putExtra("KEY_IS_MULTI_SELECT", multiSelectMode);
        intent.putExtra("KEY_BUCKET_PATH", getBucketPath());
        intent.putExtra("KEY_IS_HIDDEN_DIRECTORY", isHiddenDirectory());
        intent.putExtra("KEY_PLAY_MODE", playMode);

        return intent;
    }

    /**
     * Checks run in a fixed order of precedence: favourite, multi-select, hidden directory,
     * playlist id, and finally "allvideos". For example, a favourite list played from a
     * multi-selection still yields "favvideos".
     */
    private String resolvePlaylistName(boolean multiSelectMode) {

        if (isFavoriteList()) {
            return "favvideos";
        }

        if (multiSelectMode) {
            return "multiselect";
        }

        if (isHiddenDirectory()) {
            return "hidden";
        }

        if (getPlaylistName() == null) {
            return "allvideos";
        }

        return getPlaylistName();
    }

    private void restoreResumePosition() {
        if (adapter != null) {
            // Stored value defaults to 0. The same call runs again when that preference changes.
            final int resumePosition = AppPreferences.INSTANCE.getInt("RESUME_PLAYBACK_KEY", 0);
            adapter.setProgressMode(resumePosition);
        }
    }

    private void setupRecyclerView(View view) {
        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerview);
        // If the layout has no recyclerview, the adapter stays null and the methods that check the
        // adapter return early.
        if (mRecyclerView != null) {
            // Set up pull-to-refresh listener
            SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(
                        () -> refreshWithDelay(swipeRefreshLayout));
            }

            // A grid view gives two columns and a list view gives one; switchToGridView and
            // switchToListView later change the span in place.
            boolean useGrid = new ConnectionChecker().isVideoListGridView();

            layoutManager = useGrid
                    ? new WrapContentGridLayoutManager(context2, 2)
                    : new WrapContentGridLayoutManager(context2, 1);


            adapter = new VideoListAdapter(isFavoriteList(), this, layoutManager);

            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            MediaHelper.setAnimatedAdapter(adapter, mRecyclerView);
            // The same map that PlaylistItemObserver refills, so progress shows up after the
            // observer calls notifyDataSetChanged.
            adapter.setProgressMap(itemIdMap);

            restoreResumePosition();
        }
    }

    private void shareSelected() {
        // An empty selection does nothing and is kept; otherwise the selection is cleared whether
        // sharing succeeded or not.
        if (!ListUtils.isEmpty(selectedSongs)) {
            List<Uri> uris = new ArrayList<>(selectedSongs.size());
            for (VideoSong song : selectedSongs) {
                uris.add(song.uri);
            }

            String title = getActivity().getString(R.string.text_share_subject,
                    selectedSongs.size() > 1 ? "videos" : "video");

            String body = getActivity().getString(R.string.text_share_video, "http://link.example/video-player");

            Uri[] imageUris = uris.toArray(new Uri[selectedSongs.size()]);

            Pair<Boolean, String> result = MediaHelper.shareUris(getActivity(), body, title, imageUris);
            // When sharing fails, the message returned by shareUris is shown as a toast.
            if (!result.first) {
                MediaHelper.showToastMessage(result.second);
            }
            clearSelection();
        }
    }

    private void updateTitle() {
        Activity activity = getActivity();
        if (MediaHelper.isActivityAlive(activity)) {

            String title = null;
            // With nothing selected, the title comes from the activity Intent's
            // KEY_VIDEO_LIST_DATA and stays null when that is missing; otherwise the count is
            // formatted, so three selected songs pass "3".
            if (selectedSongs.size() == 0) {
                // Use the default title from intent if available
                Intent intent = activity.getIntent();
                if (intent != null) {
                    VideoListData data = (VideoListData) intent.getParcelableExtra("KEY_VIDEO_LIST_DATA");
                    if (data != null) {
                        title = data.title;
                    }
                }
            } else {
                title = getString(R.string.text_placeholder_selected_count,
                        String.valueOf(selectedSongs.size()));
            }

            setActionModeTitle(title);
        }
    }

    @Override
    public void onSongClick(VideoSong song, int position) {
        if (isMultiSelectActive()) {
            toggleSelection(song);
        } else {
            Analytics.logEvent(Analytics.createEvent("video", getClass().getSimpleName()));
            playSongAt(position);
            // Only playback taps count as user actions for the rating prompt; selection taps do
            // not.
            RateUsManager.onUserAction();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Re-applies the title each time the options menu is prepared.
        updateTitle();
    }

    protected abstract void refreshData();

    protected String getPlaylistName() {
        // The list's id, or null when there are no arguments; resolvePlaylistName then falls back
        // to "allvideos".
        return listData == null ? null : listData.id;
    }

    public void removeSelectedFromPlaylist() {
        if (!ListUtils.isEmpty(selectedSongs)) {
            int songsLen = selectedSongs.size();
            long[] videoIds = new long[songsLen];
            // Ids keep selection order; a null entry leaves 0 in its slot.
            for (int position = 0; position < songsLen; position++) {
                VideoSong song = selectedSongs.get(position);
                if (song != null) {
                    videoIds[position] = song.id;
                }
            }
            removeFromPlaylist(videoIds);
        }
        // Runs even when nothing is selected, so this also leaves multi-select mode.
        clearSelection();
    }

    protected abstract boolean isPlaylistMode();

    @Override
    public void onAddToPlaylist(View view, VideoSong song, int position, ArrayList<Pair<Integer, Boolean>> data) {
        // In multi-select mode this toggles the song instead of opening the option sheet.
        if (isMultiSelectActive())
            onSongClick(song, position);
        else {
            Analytics.logAction("option_click", Analytics.screenParams(getClass().getSimpleName()));
            showOptionMenu(song, position, data);
        }
    }

    @Override
    public void onSongRemoved(VideoSong song) {
        if (MediaHelper.isActivityAlive(getActivity())) {
            Analytics.logAction("multi_select", Analytics.screenParams(getClass().getSimpleName()));
            // Turns on multi-select and selects the given song; if it was already selected,
            // toggling removes it and the empty selection turns the mode off again.
            setMultiSelectMode(true);
            toggleSelection(song);
            updateTitle();
        }
    }

    protected void selectAll() {
        // Acts only when at least one song is already selected. It then replaces the selection
        // with every VideoSong in the adapter's current list and skips list items of other types.
        if (selectedSongs != null && selectedSongs.size() > 0) {
            selectedSongs.clear();
            List<ListItem> listItems = adapter.getCurrentList();
            if (!MediaHelper.isEmptyList(listItems)) {
                for (ListItem listItem : listItems) {
                    if (listItem instanceof VideoSong) {
                        selectedSongs.add((VideoSong) listItem);
                    }
                }
            }
            // Refreshes the action-mode menu for the new selection.
            invalidateActionMode();
            adapter.setSongs(selectedSongs);
            updateTitle();
        }
    }

    protected void switchToGridView() {
        // Acts only when moving from one column to two; every item is rebound and the choice is
        // saved as VIDEO_LIST_VIEW_TYPE.
        if (layoutManager != null && adapter != null && layoutManager.getSpanCount() == 1) {
            layoutManager.setSpanCount(2);
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            AppPreferences.INSTANCE.putString("VIDEO_LIST_VIEW_TYPE", "VIDEO_LIST_VIEW_TYPE_GRID");
        }
    }

    protected void switchToListView() {
        // Mirror of switchToGridView: acts only when more than one column is shown, returns to one
        // and saves the list type.
        if (layoutManager != null && adapter != null && layoutManager.getSpanCount() > 1) {
            layoutManager.setSpanCount(1);
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            AppPreferences.INSTANCE.putString("VIDEO_LIST_VIEW_TYPE", "VIDEO_LIST_VIEW_TYPE_LIST");
        }
    }

    protected void showSortDialog() {
        SortDialogFragment.newInstance().show(getChildFragmentManager(), "SortDialogFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; the permission is checked again directly.
        if (requestCode == 1001) {
            if (MediaHelper.canDrawOverlays()) {
                MediaHelper.startServiceCompat(getActivity(), pendingIntent);
            } else {
                // On Oreo and later, the recheck also returns early when the activity is gone or
                // no Intent is pending; if it still fails, the permission dialog is shown.
                if (MediaHelper.isOreoOrLater()) {
                    // The permission state may not be reported right away, so check again after a delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentActivity activity = getActivity();
                            if (!MediaHelper.isActivityAlive(activity) || pendingIntent == null)
                                return;
                            if (MediaHelper.canDrawOverlays())
                                MediaHelper.startServiceCompat(activity, pendingIntent);
                            else
                                MediaUtils.showOverlayPermissionDialog(BaseVideoListFragment.this, activity);
                        }
                    }, 1000);
                } else
                    MediaUtils.showOverlayPermissionDialog(this, getActivity());
            }

        }
    }

    public void playAllSelectedPlaceholderGuard() {
    }

    @Override
    public void onOverlayPermissionClick() {
        requestOverlayPermission();
    }

    protected FavouriteEntity toFavouriteEntity(VideoSong song) {
        // Returns null for a null song; only the name and the id are copied.
        if (song != null) {
            FavouriteEntity entity = new FavouriteEntity();
            entity.title = song.videoName;
            entity.mediaId = song.id;
            return entity;
        }
        return null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        // Only the resume-playback key is acted on; other keys are left to the superclass.
        switch (key) {
            case "RESUME_PLAYBACK_KEY":
                restoreResumePosition();
                break;
        }
    }

    protected void playSongWithMode(int position, int playMode) {
        // Single-item playback never uses the multi-select queue.
        startPlayer(position, false, playMode);
    }

    @Override
    public void onOptionPicked(int itemId, HashMap<String, Object> params, BaseBottomSheetFragment bottomSheet) {

        // Unboxes POSITION before the song is checked, so both keys set in showOptionMenu must be
        // present.
        int songPosition = (Integer) params.get("POSITION");
        VideoSong song = (VideoSong) params.get("VIDEO_SONG");
        if (song == null) {
            return;
        }

        // The bottom sheet is closed, which clears its cached views, before any action runs.
        bottomSheet.dismiss();

        String analyticsAction = null;
        // Ids map to rename 4, delete 5, share 9, add to playlist 6, remove from playlist 7, play
        // mode 2 (pip), play mode 1 (audio) and properties 8; any other id logs nothing.
        switch (itemId) {
            case 4: {
                showRenameDialog(song);
                analyticsAction = "rename";
                break;
            }

            case 5: {
                try {
                    FileForAction fileForAction = new FileForAction(song.id.longValue(), song.uri);
                    List<FileForAction> fileForActionList = new ArrayList<>();
                    fileForActionList.add(fileForAction);
                    deleteFiles(fileForActionList);
                } catch (Exception e) {
                    // A failure is only logged, and the delete event is still recorded below.
                    Logger.logError("Exception while delete opration", e);
                }
                analyticsAction = "delete";
                break;
            }

            case 9: {
                shareVideo(song);
                analyticsAction = "share";
                break;
            }

            case 6: {
                addSongsToPlaylist(song);
                analyticsAction = "add_to_playlist";
                break;
            }

            case 7: {
                removeFromPlaylist(new long[]{song.id});
                analyticsAction = "remove_from_playlist";
                break;
            }

            case 2: {
                playSongWithMode(songPosition, 2);
                analyticsAction = "play_as_pip";
                break;
            }

            case 3: {
                playSongWithMode(songPosition, 1);
                analyticsAction = "play_as_audio";
                break;
            }

            case 8: {
                showPropertyDialog(song);
                analyticsAction = "properties";
                break;
            }
        }

        // The event name gets the "_popup_menu" suffix, which keeps sheet actions apart from
        // action-mode ones.
        if (!TextUtils.isEmpty(analyticsAction)) {
            Analytics.logEvent(Analytics.createEvent(analyticsAction, getClass().getSimpleName() +
                    "_popup_menu"));
        }
    }

    @Override
    public boolean onBackPressed() {
        // While selecting, the first back press only clears the selection and is consumed.
        if (isMultiSelectActive()) {
            clearSelection();
            return true;
        }
        return super.onBackPressed();
    }

}
