/*
 * Hosts the video player screen: it binds to PlayerService with the fragment arguments as intent
 * extras, and once connected hands the service its control views and reacts to its callbacks for
 * index, favourite and view-mode changes. Menu actions and dialog callbacks (subtitles, playlist,
 * screenshot, decoder, equalizer, sharing) are routed through the bound service, and many of them
 * guard against playerService being null. Lifecycle callbacks decide whether playback pauses,
 * stops, or is handed to the service in another play mode, with inPip marking that hand-off.
 * onDestroyView unbinds and drops every view reference. A first-run coach-mark tour and
 * interstitial ads sit on top, each pausing and resuming playback through setPlaying.
 */
package com.dorviren.musicophile.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import app.coachmark.CoachMarkController;
import app.coachmark.model.CoachMark;
import app.coachmark.model.CoachMarkItem;
import app.dialog.PlaybackSpeedDialog;
import app.dialog.DownloadSubtitleDialogFragment;
import app.dialog.SubtitleDialogFragment;
import app.dialog.SubtitleDialogFragment2;
import app.util.ListUtils;
import callback.MediaListener;
import app.media3.MediaUtils;
import kotlin.Triple;
import app.player2.SubtitleFormats;
import app.player2.VideoListAdapter;
import app.prefs.SessionStore;
import app.settings.ConnectionChecker;
import prefs.AppPreferences;
import app.util.Logger;
import app.util.MediaHelper;
import app.videolist.ui.VideoFolderBaseFragment;

import ads.interstitial.InterstitialAdViewModel;

import audio.equalizer.EqualizerHelper;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.dorviren.common.ads.model.AdStatusBase;
import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.player.equalizer.EqualizerDialog;
import com.dorviren.musicophile.player.service.PlayerService;
import com.dorviren.musicophile.utils.CaptionsView;
import com.dorviren.musicophile.videolist.model.VideoSong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ui.video.VideoListener;

public class PlayerFragment extends VideoFolderBaseFragment implements PlayerActivity.KeyEventListener, VideoListener,
        PlayerService.PlayerEventListener, MediaListener, SubtitleDialogFragment2.SubtitleListener,
        CaptionsView.CaptionsLoadListener, SubtitleDialogFragment.Listener {
    /**
     * Bound service; null before onServiceConnected, after a disconnect and after unbind. It is
     * package-private so CoachMarkDismissListener can reach it.
     */
    PlayerService playerService;
    /**
     * Host context saved in onAttach; used to bind, unbind and start the service and cast to
     * Activity for dialogs and tooltips.
     */
    private Context context;
    /**
     * Non-null only while the coach-mark tour is showing; back presses and configuration changes
     * dismiss it, and CoachMarkDismissListener clears it.
     */
    CoachMarkController coachMark;
    /**
     * True once playback has been handed to the service in another play mode or the activity is in
     * picture-in-picture; it keeps unbind from shutting the service down and sends onPause and
     * onStop to prepareNextItem instead of pausing or stopping.
     */
    private boolean inPip;
    /**
     * Set from outside this class when the user leaves the app; onStop reads it and onResume
     * clears it.
     */
    boolean userLeaving;
    /**
     * One screenshot task at a time; it is nulled after posting its result so the next request
     * builds a new one.
     */
    private AsyncTask<Void, Void, Triple<Boolean, String, Bitmap>> screenshotTask;

    private ViewStub controlsStub;
    private View rootView2;
    private View appBar;
    private View controlRoot;
    private View mainControl;
    private View extraControls;
    private View favouriteLayout;
    private View seekbarLayout;
    private View volumeLayout;
    private View brightnessLayout;
    private View lockControlLayout;
    private ImageButton ffwdButton;
    private ImageButton rewindButton;
    private ImageButton ffwdDummyButton;
    private ImageButton rewindDummyButton;

    private CaptionsView subtitleView;


    private ImageView favouriteImage;
    private BottomSheetDialog playlistSheet;
    private RecyclerView playlistRecycler;
    private VideoListAdapter playlistAdapter;
    private ReplayClickListener clickListener;
    private List<VideoSong> videoSongs;
    private ServiceConnection serviceConnection;
    private Snackbar snackbar;

    /**
     * Player opens since the last interstitial was displayed: countPlayerOpen adds one per index
     * change and a DISPLAYED ad state resets it to 0.
     */
    private int adCounter = 0;

    private InterstitialAdViewModel interstitialViewModel;

    public PlayerFragment() {
        Logger.logCall("");
    }

    public static PlayerFragment newInstance() {
        return new PlayerFragment();
    }

    private void playAsAudio() {
        playerService.toggleBackgroundPlay();
    }

    /**
     * Called one second after returning from the overlay settings screen; if the permission is now
     * granted the player restarts in play state 2 and leaves this screen, otherwise the permission
     * dialog is shown.
     */
    private void startPipIfAllowed() {
        if (MediaHelper.isActivityAlive(getActivity())) {
            if (Settings.canDrawOverlays(CommonApp.getContext())) {
                changeControlsView(2);
            } else {
                MediaUtils.showOverlayPermissionDialog(this, getActivity());
            }
        }
    }

    /**
     * Saves the current frame under the Captures folder off the main thread, then previews it. The
     * file name is the current video's name without its last extension ("trip.day1.mp4" gives
     * "trip.day1"), or a timestamped name when there is no current item. A request while the task
     * is running is ignored.
     */
    private void takeScreenshot() {
        if (screenshotTask == null) {
            screenshotTask = new AsyncTask<Void, Void, Triple<Boolean,String,Bitmap>>() {
                Exception err;
                @Override
                protected Triple<Boolean, String, Bitmap> doInBackground(Void... voids) {
                    try {
                        int pos = getCurrentIndex();
                        String fName = null;

                        if (!ListUtils.isEmpty(videoSongs) && pos != -1) {
                            VideoSong song = videoSongs.get(pos);
                            fName = song.videoName;
                            // A name without a dot is kept whole.
                            fName = fName.lastIndexOf(".") >= 0 ? fName.substring(0, fName.lastIndexOf(".")) : fName;
                        }

                        if (TextUtils.isEmpty(fName)) {
                            fName = "Screenshot_" + new java.text.SimpleDateFormat("yyyy_MM_dd HH_mm", java.util.Locale.getDefault()).format(new java.util.Date()) + ".png";
                        }

                        // The frame is read at the player position converted from milliseconds to
                        // microseconds, e.g. 12,345 ms becomes 12,345,000 µs.
                        Bitmap bitmap = MediaUtils.getVideoFrame(playerService.getCurrentUri(), TimeUnit.MILLISECONDS.toMicros(playerService.getCurrentPosition2()));

                        // A missing frame is turned into an exception so it takes the same error
                        // path as any other failure.
                        if (bitmap == null) {
                            throw new RuntimeException("Capture: Error while getting video frame");
                        }

                        Pair<Boolean, String> result = MediaHelper.saveBitmap(fName, "Captures", bitmap);

                        return new Triple<>(result.first, result.second, bitmap);

                    } catch (Exception e) {
                        // The failure is kept in err and null is returned, so the toast is shown
                        // on the main thread in onPostExecute rather than from the worker.
                        this.err = e;
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Triple<Boolean, String, Bitmap> result) {
                    super.onPostExecute(result);

                    // Success needs no error, a result, a true save flag from saveBitmap and a
                    // bitmap; the second element is the saved path shown to the user.
                    if (err != null || result == null || !result.getFirst() || result.getThird() == null) {
                        Logger.logError("Failed to get Screenshot", err);
                        MediaHelper.showToast("Failed to get Screenshot", Toast.LENGTH_SHORT);
                    } else {
                        showScreenshotPreview(result.getThird(), result.getSecond());
                    }
                    screenshotTask = null;
                }
            }.execute();
        } else if (screenshotTask.getStatus() != AsyncTask.Status.RUNNING) {
            screenshotTask.execute();
        }
    }

    private void showScreenshotPreview(Bitmap result, final String filePath) {
        // Both broadcasts announce the new file: one to listeners inside the app, one asking the
        // system media scanner to index the saved path.
        LocalBroadcastManager.getInstance(CommonApp.getContext()).sendBroadcast(new Intent("BROADCAST_MEDIA_SCAN_REQUIRED"));
        CommonApp.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));

        Animation animation = AnimationUtils.loadAnimation(CommonApp.getContext(), R.anim.scale_with_alpha_anim);
        final ImageView imageView = (ImageView) getView().findViewById(R.id.imgViewScreenShot);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(result);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MediaHelper.showToast("Screenshot captured at\n" + filePath, Toast.LENGTH_LONG);
                // The view lets go of the bitmap before it is recycled, so it is never drawn after
                // recycle().
                imageView.setImageBitmap(null);
                imageView.setVisibility(View.GONE);
                result.recycle();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(animation);
    }

    /**
     * Casts context, so the host must be an Activity.
     */
    private void showAudioTrackPicker() {
        playerService.getPlayer().showAudioTrackDialog((Activity) context);
    }

    /**
     * Shares the current video's uri; the index comes straight from the service, so it must be
     * bound here. A failed share shows the message returned by shareUris.
     */
    private void shareVideo() {
        if (videoSongs != null) {
            VideoSong song = videoSongs.get(playerService.getCurrentIndex());
            String subject = getActivity().getString(R.string.text_share_subject, "video");
            String text = getActivity().getString(R.string.text_share_video, "http://share.example/app");
            Pair<Boolean, String> result = MediaHelper.shareUris(getActivity(), text, subject, song.uri);
            if (!result.first) {
                MediaHelper.showToastMessage(result.second);
            }
        } else {
            Logger.logError(new IllegalStateException("videoSongs list should not be null"));
            MediaHelper.showToastMessage("Error while sharing video, Please try again!");
        }
    }

    private void showPlaylist() {
        playlistSheet.show();
        int index = getCurrentIndex();
        // With no bound service the index is -1 and the list scrolls to the first item.
        playlistRecycler.scrollToPosition(Math.max(index, 0));
    }

    /**
     * Playback is paused while the picker is open; onSubtitleSelected, onSubtitleCancelled,
     * onCancel and onDismiss resume it.
     */
    private void showSubtitleDialog() {
        if (MediaHelper.isActivityAlive(getActivity())) {
            setPlaying(false);
            SubtitleDialogFragment2.newInstance(SubtitleFormats.getSubtitleExtensions(),
                    playerService.canUseCustomUri(),
                    playerService.hasCurrentOverride()).show(getChildFragmentManager(), "DirectoryDialogFragment");
        }
    }

    private void showVideoProperties() {
        int index = getCurrentIndex();
        if (!ListUtils.isEmpty(videoSongs) && index != -1) {
            showPropertyDialog(videoSongs.get(index));
        }
    }

    /**
     * The picture-in-picture menu action and onStop's popup case both end in the service's
     * handleBackgroundStop.
     */
    private void playAsPip() {
        playerService.handleBackgroundStop();
    }

    /**
     * The playlist lives in a bottom sheet with a horizontal list whose adapter gets this fragment
     * as its listener; its items arrive later through setVideoList.
     */
    private void setupPlaylist(View view) {
        playlistSheet = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.player_playlist_recycler_view, null);
        playlistSheet.setContentView(sheetView);

        playlistRecycler = sheetView.findViewById(R.id.recyclerView);

        if (playlistRecycler != null) {
            playlistAdapter = new VideoListAdapter(this);
            playlistRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            playlistRecycler.setItemAnimator(new DefaultItemAnimator());
            playlistRecycler.setAdapter(playlistAdapter);
        }
    }

    /**
     * setTitle goes through the action bar installed here, so this must run before any title is
     * set.
     */
    private void setupToolbar(View view) {
        if (MediaHelper.isActivityAlive(getActivity())) {
            Toolbar playerToolbar = view.findViewById(R.id.toolbar);
            ((AppCompatActivity)getActivity()).setSupportActionBar(playerToolbar);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The controls stub is inflated first so the lookups below can find views from the chosen
     * controls layout.
     */
    private void initViews() {

        rootView2 = getView();

        setupControls();
        setupToolbar(rootView2);
        setTitle("Now Playing");

        appBar = rootView2.findViewById(R.id.appBar);
        controlRoot = rootView2.findViewById(R.id.playerControlRoot);
        mainControl = rootView2.findViewById(R.id.playerMainControl);
        extraControls = rootView2.findViewById(R.id.playerExtraControls);
        seekbarLayout = rootView2.findViewById(R.id.playerSeekbarLayout);
        ffwdButton = (ImageButton) rootView2.findViewById(R.id.ffwd);
        rewindButton = (ImageButton) rootView2.findViewById(R.id.rew);
        ffwdDummyButton = (ImageButton) rootView2.findViewById(R.id.ffwddummy);
        rewindDummyButton = (ImageButton) rootView2.findViewById(R.id.rwdDummy);
        subtitleView = (CaptionsView) rootView2.findViewById(R.id.subtitle_view);

        lockControlLayout = rootView2.findViewById(R.id.lockControlRoot);

        favouriteImage = (ImageView) rootView2.findViewById(R.id.imageViewFavourite);

        favouriteLayout = rootView2.findViewById(R.id.imageViewFavouriteLayout);
        volumeLayout = rootView2.findViewById(R.id.volumeRelativeLayout);
        brightnessLayout = rootView2.findViewById(R.id.brightnessRelativeLayout);
        ImageButton controlLock = (ImageButton) rootView2.findViewById(R.id.control_lock);
        ImageButton aspectRatio = (ImageButton) rootView2.findViewById(R.id.aspect_ratio);

        setupControlsInsets();

        if (MediaHelper.isActivityAlive(getActivity())) {
            // Applies the current orientation once; later changes arrive through
            // onConfigurationChanged.
            applyOrientation(getActivity().getResources().getConfiguration().orientation);
        }

        if (controlLock != null) {
            controlLock.setOnClickListener(this);
        }

        if (aspectRatio != null) {
            aspectRatio.setOnClickListener(this);
        }

        setupPlaylist(rootView2);
    }

    private void setupControlsInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(controlRoot, (v, insets) -> applyWindowInsets(v, insets));
    }

    /**
     * Pads each control group away from the system bars: bottom groups take the left, right and
     * bottom insets, top groups the left, top and right ones; volume is padded only at left and
     * top and brightness only at its end. The insets are returned unconsumed.
     */
    private WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        int top = insets.getSystemWindowInsetTop();
        int bottom = insets.getSystemWindowInsetBottom();
        int right = insets.getSystemWindowInsetRight();
        int left = insets.getSystemWindowInsetLeft();

        mainControl.setPadding(left, 0, right, bottom);

        if (lockControlLayout != null) {
            lockControlLayout.setPadding(left, 0, right, bottom);
        }

        if (extraControls != null) {
            extraControls.setPadding(left, top, right, 0);
        }
        if (seekbarLayout != null) {
            seekbarLayout.setPadding(left, 0, right, bottom);
        }

        appBar.setPadding(left, top, right, 0);

        if (favouriteLayout != null) {
            favouriteLayout.setPaddingRelative(left, 0, right, 0);
        }
        volumeLayout.setPadding(left, top, 0, 0);
        brightnessLayout.setPaddingRelative(0, 0, right, 0);

        // The view's own handling only: dispatching to v again would call this listener again.
        ViewCompat.onApplyWindowInsets(v, insets);
        return insets;
    }

    /**
     * The index saved in onSaveInstanceState replaces the one in the arguments, so a recreated
     * fragment resumes at the item it had. The whole arguments bundle travels to the service as
     * extras, and the connection is kept so unbind can release it.
     */
    private void bindPlayerService(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (savedInstanceState != null && bundle != null) {
            bundle.putInt("KEY_VIDEO_INDEX", savedInstanceState.getInt("KEY_VIDEO_INDEX"));
        }
        serviceConnection = new PlayerServiceConnection();
        Intent intent = new Intent(context, PlayerService.class);
        intent.putExtras(bundle);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        clickListener = new ReplayClickListener();
    }

    /**
     * hideSubtitles runs first because it still needs the service. The service is shut down only
     * when playback was not handed off (inPip false); either way this fragment stops listening and
     * every view reference is dropped.
     */
    private void unbindPlayerService() {
        hideSubtitles();
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        if (playerService != null) {
            if (!inPip) {
                playerService.shutdownService();
            }
            playerService.removeListener(this);
            playerService = null;
        }
        clearViews();
    }

    /**
     * Drops references to views, adapter, data and service after the view is destroyed; anything
     * reached after onDestroyView must cope with these being null.
     */
    private void clearViews() {
        rootView2 = null;
        controlRoot = null;
        mainControl = null;
        appBar = null;
        extraControls = null;
        favouriteLayout = null;
        volumeLayout = null;
        brightnessLayout = null;
        lockControlLayout = null;
        ffwdButton = null;
        rewindButton = null;
        ffwdDummyButton = null;
        rewindDummyButton = null;
        favouriteImage = null;
        playlistSheet = null;
        playlistRecycler = null;
        playlistAdapter = null;
        clickListener = null;
        videoSongs = null;
        serviceConnection = null;
        playerService = null;
        snackbar = null;
        subtitleView = null;
    }

    /**
     * -1 stands for no bound service; callers check it before indexing videoSongs.
     */
    private int getCurrentIndex() {
        return playerService == null ? -1 : playerService.getCurrentIndex();
    }

    private void updateTitle() {
        int pos = getCurrentIndex();
        if (pos != -1 && !ListUtils.isEmpty(videoSongs)) {
            VideoSong song = videoSongs.get(pos);
            setTitle(song.videoName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player, container, false);
    }

    @Override
    public Pair<Integer, Drawable> getEmptyImage() {
        return null;
    }

    @Override
    protected int getEmptyMessageRes() {
        return -1;
    }

    @Override
    protected int getSubtitleRes() {
        return -1;
    }

    @Override
    public int getButtonTextRes() {
        return -1;
    }

    @Override
    protected boolean shouldShowEmptyAction() {
        return false;
    }

    @Override
    protected void onEmptyActionClick() {

    }

    /**
     * An open tour takes the back press and only dismisses itself.
     */
    @Override
    public boolean onBackPressed() {
        if (coachMark != null) {
            coachMark.dismiss();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Runs on each new video list until the tour has been completed once; the tour is posted to
     * run 500 ms later.
     */
    private void showCoachMarkIfNeeded() {
        if (!AppPreferences.INSTANCE.getBoolean("PLAYER_COACHMARK", false)) {
            new Handler().postDelayed(this::showCoachMarks, 500);
        }
    }

    /**
     * Landscape shows the seek buttons and keeps the dummy placeholders INVISIBLE so they still
     * take up space; portrait removes all four with GONE.
     */
    private void updateSeekButtons(boolean landscape) {
        if (ffwdButton != null) {
            ffwdButton.setVisibility(landscape ? View.VISIBLE : View.GONE);
        }
        if (rewindButton != null) {
            rewindButton.setVisibility(landscape ? View.VISIBLE : View.GONE);
        }
        if (ffwdDummyButton != null) {
            ffwdDummyButton.setVisibility(landscape ? View.INVISIBLE : View.GONE);
        }
        if (rewindDummyButton != null) {
            rewindDummyButton.setVisibility(landscape ? View.INVISIBLE : View.GONE);
        }
    }

    /**
     * Orientations other than landscape and portrait leave the buttons as they are.
     */
    private void applyOrientation(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                updateSeekButtons(true);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                updateSeekButtons(false);
                break;
        }
    }

    /**
     * A null uri hides captions. Otherwise they load only when the service allows a custom uri,
     * and if it does not, nothing changes. Player mode 8 is set here and hideSubtitles sets 0, so
     * the mode follows whether captions are shown.
     */
    private void loadSubtitles(Uri uri) {
        if (uri == null) {
            hideSubtitles();
        } else if (playerService.canUseCustomUri()) {
            subtitleView.setCaptionsViewLoadListener(this);
            // Only a .vtt extension, in any letter case, is parsed as WebVTT; every other file is
            // read as SubRip.
            if (".vtt".equalsIgnoreCase(MediaHelper.getFileExtension(MediaHelper.getExtensionFromUri(uri)))) {
                subtitleView.loadCaptions(uri, CaptionsView.CaptionFormat.WEBVTT, null);
            } else {
                subtitleView.loadCaptions(uri, CaptionsView.CaptionFormat.SUBRIP, null);
            }
            playerService.setPlayerMode(8);
            subtitleView.setPlayer(playerService.getPlayer());
            subtitleView.setVisibility(View.VISIBLE);
            // Attach and detach callbacks are driven by hand here and in hideSubtitles, keeping
            // the captions view's callbacks paired with its visibility.
            subtitleView.onAttachedToWindow();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a service the key is reported unhandled, so the activity falls back to its
        // default handling.
        return playerService != null && playerService.handleKeyDown(keyCode, event);
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (playerService != null) {
            playerService.handleKeyUp();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        String event = null;

        // Each handled item sets an analytics event name and reaches the tracking call; ids not
        // listed return false so the menu keeps looking for a handler.
        switch (item.getItemId()) {
            case R.id.menu_action_as_audio:
                playAsAudio();
                event = "play_as_audio";
                break;
            case R.id.menu_action_as_pip:
                playAsPip();
                event = "play_as_pip";
                break;
            case R.id.menu_action_audio_track:
                showAudioTrackPicker();
                event = "audio_track";
                break;
            case R.id.menu_action_frame:
                takeScreenshot();
                event = "SCREENSHOT";
                break;
            case R.id.menu_action_playlist:
                showPlaylist();
                event = "playlist";
                break;
            case R.id.menu_action_properties:
                showVideoProperties();
                event = "properties";
                break;
            case R.id.menu_action_share:
                shareVideo();
                event = "share";
                break;
            case R.id.menu_action_subtitle:
                showSubtitleDialog();
                event = "subtitle";
                break;
            case R.id.menu_action_decoder:
                break;
            case R.id.menu_decoder_hard:
                useHardwareDecoder();
                event = "HARDWARE_CODEC";
                break;
            case R.id.menu_decoder_soft:
                useSoftwareDecoder();
                event = "SOFTWARE_CODEC";
                break;
            default:
                return false;
        }

        Analytics.track(Analytics.createEvent(event, this.getClass().getSimpleName()));

        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.player_option_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Logger.logCall("");

        MenuItem decoderMenu = menu.findItem(R.id.menu_action_decoder);

        // The hard item is checked when the service reports an initialized player, the soft item
        // otherwise; both decoder actions invalidate the menu so this runs again.
        if (playerService != null && playerService.isPlayerInitialized()) {
            decoderMenu.getSubMenu().findItem(R.id.menu_decoder_hard).setChecked(true);
        } else {
            decoderMenu.getSubMenu().findItem(R.id.menu_decoder_soft).setChecked(true);
        }
    }

    @Override
    public void onVideoDataChanged() {
        // Heart icon for the current item; skipped when there is no icon view, no list or no
        // current item.
        if (favouriteImage != null) {
            int index = getCurrentIndex();
            if (!MediaHelper.isEmptyList(videoSongs) && index >= 0) {
                VideoSong song = videoSongs.get(index);
                favouriteImage.setImageResource(playerService.isVideoFavorite(song.id) ?
                        R.drawable.ic_filled_heart :
                        R.drawable.ic_empty_heart);
            }
        }
    }

    @Override
    public void showPlaybackSpeedDialog(float currentSpeed, PlaybackSpeedDialog.OnSpeedChangeListener listener) {
        DialogFragment fragment = PlaybackSpeedDialog.newInstance(currentSpeed, listener);
        // The host context is also the FragmentActivity whose manager shows the dialog.
        if (MediaHelper.isActivityAlive((Activity) context)) {
            fragment.show(((FragmentActivity) context).getSupportFragmentManager(), "PlaybackSpeed");
        }
    }

    @Override
    public void onSongRemoved(VideoSong video) {

    }

    @Override
    public void onFavouriteChanged(VideoSong song, boolean fav) {

    }

    @Override
    public void onSongOptions(VideoSong song, int position) {

    }

    @Override
    public void setViewMode(int mode) {
        adjustSubtitleMargin(mode);
    }

    /**
     * Mode 0 lifts captions by marginXXXLarge, every other mode by marginMedium; hidden captions
     * are left alone.
     */
    private void adjustSubtitleMargin(int mode) {
        if (subtitleView != null && subtitleView.isShown()) {
            int margin = mode == 0 ? getResources().getDimensionPixelSize(R.dimen.marginXXXLarge) : getResources().getDimensionPixelSize(R.dimen.marginMedium);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) subtitleView.getLayoutParams();
            params.bottomMargin = margin;
            subtitleView.setLayoutParams(params);
        }
    }

    @Override
    public void setVideoList(List<VideoSong> videoSongs) {
        // The list backs every index lookup in this fragment and is pushed to the playlist sheet;
        // each call may start the first-run tour.
        this.videoSongs = videoSongs;
        if (playlistAdapter != null) {
            playlistAdapter.setVideos(videoSongs);
        }
        showCoachMarkIfNeeded();
    }

    @Override
    public void onAddToPlaylist(View anchor, VideoSong song, int song_count, ArrayList<Pair<Integer, Boolean>> selectedPlaylist) {

    }

    @Override
    public void onSongClick(VideoSong video, int position) {
        if (playerService != null) {
            playerService.seekToPlaylistItem(position);
        }
    }

    @Override
    public void onVideoIndexChanged(int index) {
        // A new item reloads its subtitles and counts toward the next interstitial.
        reloadSubtitles();
        trackPlayerScreen();
    }

    @Override
    public void requestOverlayPermission() {
        try {
            // Request code 1001 routes the result to onActivityResult; devices without this
            // settings screen get a toast.
            startActivityForResult(
                    new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getActivity().getPackageName())),
                    1001);
        } catch (ActivityNotFoundException e) {
            Logger.logError("Overlay Permission Activity not found", e);
            MediaHelper.showToastMessage("Please allow Overlay Permission in your mobile settings for this application to use PIP mode.");
        }
    }

    @Override
    public void saveViewMode(int mode) {
        if (MediaHelper.isActivityAlive(getActivity())) {
            // Mode 0 only lays content under the bars; other modes also hide the status and
            // navigation bars with sticky immersive behaviour.
            if (mode == 0) {
                hideSystemUi();
            } else {
                hideSystemUiImmersive();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logCall("");
        // Clears the hand-off and leave flags so each onStop decides afresh.
        inPip = false;
        userLeaving = false;
        if (playerService != null) {
            playerService.resumePlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logCall("");
        if (playerService != null) {
            // Settings > Background play (1 audio, 2 popup) applies when the user leaves the app
            // from the player (Home, Recents: PlayerActivity.onUserLeaveHint), not when the player
            // is left (Back), recreated or opens a screen of its own; the player's own background
            // toggle comes first.
            int backgroundMode = userLeaving ? new ConnectionChecker().getBackgroundPlayMode() : 0;
            // The popup setting applies only if playback is not already handed off or in
            // background play.
            if (backgroundMode == 2 && !inPip && !playerService.isBackgroundPlay()) {
                playAsPip();
            }
            // Three outcomes: when already handed off, the next item is prepared; with background
            // play or the audio setting, the service restarts in play mode 1 and the screen
            // closes; otherwise playback stops. Example: userLeaving with setting 1 takes the
            // middle branch even when isBackgroundPlay is false.
            if (inPip) {
                playerService.prepareNextItem();
            } else if (playerService.isBackgroundPlay() || backgroundMode == 1) {
                restartWithPlayMode(1);
                playerService.prepareNextItem();
                notifyHostBack();
            } else {
                playerService.stopPlayback();
            }
        }
    }

    @Override
    public void onFavouriteToggled() {
        int pos = getCurrentIndex();
        if (!MediaHelper.isEmptyList(videoSongs) && pos != -1) {
            VideoSong item = videoSongs.get(pos);
            if (item != null) {
                // Files of a hidden folder (not in the media store) cannot be favourited, and the
                // user is only shown a message.
                if (item.showDownload) {
                    MediaHelper.showToastRes(R.string.unable_to_add_hidden_in_fav);
                } else {
                    String event;
                    // An existing favourite record is deleted; otherwise the item is recorded
                    // through addToHistory.
                    if (playerService.isVideoFavorite(item.id)) {
                        playerService.deleteVideoRecord(item.id);
                        event = "remove_from_fav";
                    } else {
                        playerService.addToHistory(item);
                        event = "add_to_fav";
                    }
                    Analytics.trackAction(event, Analytics.createParams(getClass().getSimpleName()));
                }
            }
        }
    }

    @Override
    public void onSubtitleToggled(boolean enable) { // subtitle
        // The override flag is stored first either way. Turning on loads the current item's stored
        // subtitle uri, and a null uri just hides captions; turning off hides them.
        playerService.setOverrideEnabled(enable);
        if (enable) {
            int idx = getCurrentIndex();
            if (idx != -1) {
                VideoSong song = videoSongs.get(idx);
                loadSubtitles(playerService.getCustomUriFor(song.id));
            }
        } else {
            hideSubtitles();
        }
    }

    @Override
    public void onSearchOnline() {
        FragmentActivity activity = getActivity();

        // The online search is seeded with the current video's name; without an item or a live
        // activity only an error toast appears.
        if (MediaHelper.isActivityAlive(activity)) {
            int idx = getCurrentIndex();

            if (!MediaHelper.isEmptyList(videoSongs) && idx != -1) {
                SubtitleDialogFragment.newInstance(videoSongs.get(idx).videoName).show(getChildFragmentManager(), "SearchOnlineSubtitleDialogFragment");
            } else {
                MediaHelper.showToastMessage(getString(R.string.text_error_something_went_wrong));
            }
        } else {
            MediaHelper.showToastMessage(getString(R.string.text_error_something_went_wrong));
        }
    }

    @Override
    public void onClose() {
        if (MediaHelper.isActivityAlive((Activity) context)) {
            ((Activity) context).onBackPressed();
        } else {
            notifyHostBack();
        }
    }

    @Override
    public void onMoreOptions() {
        // The equalizer dialog opens only when the service has an equalizer helper.
        EqualizerHelper equalizerHelper = playerService.getEqualizerHelper();
        if (equalizerHelper != null) {
            DialogFragment fragment = EqualizerDialog.newInstance(equalizerHelper);
            fragment.show(getChildFragmentManager(), "equalizer");
        }
    }

    @Override
    public void onDataRefreshed() {
    }

    @Override
    public void onServiceDestroyed() {
    }

    @Override
    public void changeControlsView(int playState) {
        // Restarts the service in the given play state and leaves this screen; inPip is now true,
        // so the unbind that follows does not shut the service down.
        restartWithPlayMode(playState);
        notifyHostBack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.logCall("");
        // Unbinding here pairs with the binding done in onViewCreated.
        unbindPlayerService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A running screenshot task is cancelled so it does not deliver its result to this
        // fragment after destruction.
        if (screenshotTask != null && screenshotTask.getStatus() == AsyncTask.Status.RUNNING) {
            screenshotTask.cancel(true);
            screenshotTask = null;
        }
    }

    @Override
    public void onPlaybackFinished() {
        notifyHostBack();
    }

    public void onUriChanged(Uri newUri, int index) {
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.logCall("");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
        if (coachMark != null) {
            coachMark.dismiss();
        }
    }

    @Override
    public void onOverlayPermissionClick() {
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + CommonApp.getContext().getPackageName())), 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the overlay settings screen playback resumes; with the permission the player
        // switches to play state 2 and closes, without it Oreo and later retry once after one
        // second and older versions show the permission dialog.
        if (requestCode == 1001) {
            if (playerService != null) {
                playerService.resumePlayback();
                playerService.startPlayback();
            }
            if (MediaHelper.canDrawOverlays()) {
                changeControlsView(2);
            } else if (MediaHelper.isOreoOrLater()) {
                new Handler().postDelayed(this::startPipIfAllowed, 1000);
            } else {
                MediaUtils.showOverlayPermissionDialog(this, getActivity());
            }
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean enabled) {
        super.onPictureInPictureModeChanged(enabled);
        // Controls are hidden in picture-in-picture and inPip mirrors the mode.
        if (enabled) {
            inPip = true;
            controlRoot.setVisibility(View.GONE);
        } else {
            inPip = false;
            controlRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.logCall("");
        if (playerService != null) {
            playerService.startPlayback();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.logCall("");
        // Order: system UI, views, then binding, since the connection passes rootView2 to the
        // service; the ad view model must exist before index changes reach trackPlayerScreen.
        hideSystemUi();
        initViews();
        bindPlayerService(savedInstanceState);
        setupViewModel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (playerService != null) {
            // Read back by bindPlayerService into the arguments.
            outState.putInt("KEY_VIDEO_INDEX", playerService.getCurrentIndex());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void setTitle(String title) {
        if (MediaHelper.isActivityAlive(getActivity())) {
            // Empty titles are ignored so the previous title stays.
            if (!TextUtils.isEmpty(title)) {
                ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(title);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment build and prepare the player menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void notifyHostBack() {
        if (MediaHelper.isActivityAlive(getActivity())) {
            // Closes the player through the activity's back handling, only while the activity is
            // alive.
            getActivity().onBackPressed();
        }
    }

    /**
     * Writes the new play mode and a switch flag into this fragment's own arguments and starts the
     * service with them, so getArguments must be non-null. Setting inPip makes later onPause,
     * onStop and unbind treat playback as handed off.
     */
    private void restartWithPlayMode(int playMode) {
        Bundle bundle = getArguments();
        bundle.putInt("KEY_PLAY_MODE", playMode);
        bundle.putBoolean("KEY_SWITCH_BETWEEN_PLAYER_MODE", true);
        Intent intent = new Intent(context, PlayerService.class);
        intent.putExtras(bundle);
        MediaHelper.startServiceCompat(context, intent);
        inPip = true;
    }

    private void trackPlayerScreen() {
        // Counts the open, and only with a network asks the ad view model, which gets the counter,
        // whether to show an interstitial.
        countPlayerOpen();
        if (MediaHelper.isNetworkConnected()) {
            interstitialViewModel.maybeShowInterstitial(CommonApp.getContext(), adCounter, getString(R.string.screen_video_player));
        }
    }

    private void setupViewModel() {
        interstitialViewModel = new ViewModelProvider(this).get(InterstitialAdViewModel.class);
        // The observer is tied to the view lifecycle, so ad states stop arriving once the view is
        // destroyed.
        interstitialViewModel.getInterstitialLiveData().observe(getViewLifecycleOwner(), this::onAdStateChanged);
    }

    /**
     * Needs both the root view and the service; the service is told a tour is active before it is
     * shown, and CoachMarkDismissListener turns that off.
     */
    private void showCoachMarks() {
        CoachMark[] coachMarks = getCoachMarkSteps();
        if (coachMarks != null) {
            if (playerService != null) {
                playerService.setCoachMarkActive(true);
                coachMark = MediaHelper.showShowcase((Activity) context, new CoachMarkDismissListener(this), coachMarks);
            }
        }
    }

    private CoachMark[] getCoachMarkSteps() {
        if (rootView2 != null) {
            return buildCoachMarks(getCoachMarkItems());
        } else {
            return null;
        }
    }

    /**
     * PLAYER_SKIN 1 picks the steps for the alternate controls layout, matching the layout
     * setupControls inflated; each triple holds a view id, a message and a title.
     */
    private ArrayList<Triple<Integer, Integer, Integer>> getCoachMarkItems() {
        if (AppPreferences.INSTANCE.getInt("PLAYER_SKIN") == 1) {
            return buildYoutubeCoachMarks();
        } else {
            return buildClassicCoachMarks();
        }
    }

    private ArrayList<Triple<Integer, Integer, Integer>> buildClassicCoachMarks() {
        ArrayList<Triple<Integer, Integer, Integer>> items = new ArrayList<>();
        items.add(new Triple<>(R.id.rotate_screen, R.string.text_player_coach_mark_rotate, R.string.text_orientation));
        items.add(new Triple<>(R.id.play_in_pip, R.string.text_player_coach_mark_pip, R.string.text_pip));
        items.add(new Triple<>(R.id.play_in_audio, R.string.text_player_coach_mark_play_in_audio, R.string.text_play_as_audio));
        items.add(new Triple<>(R.id.playbackSpeed, R.string.text_player_coach_mark_playback_speed, R.string.text_playback_speed));
        items.add(new Triple<>(R.id.repeat_toggle, R.string.text_player_coach_mark_repeat_mode, R.string.action_repeat_mode));
        items.add(new Triple<>(R.id.imageViewFavourite, R.string.text_player_coach_mark_fav, R.string.tab_name_fav));
        return items;
    }

    private ArrayList<Triple<Integer, Integer, Integer>> buildYoutubeCoachMarks() {
        ArrayList<Triple<Integer, Integer, Integer>> items = new ArrayList<>();
        items.add(new Triple<>(R.id.control_lock, R.string.text_player_coach_mark_lock, R.string.text_lock_control));
        items.add(new Triple<>(R.id.play_in_audio, R.string.text_player_coach_mark_play_in_audio, R.string.text_play_as_audio));
        items.add(new Triple<>(R.id.imageViewFavourite, R.string.text_player_coach_mark_fav, R.string.tab_name_fav));
        items.add(new Triple<>(R.id.repeat_toggle, R.string.text_player_coach_mark_repeat_mode, R.string.action_repeat_mode));
        items.add(new Triple<>(R.id.aspect_ratio, R.string.text_player_coach_mark_aspect_ratio, R.string.text_aspect_ratio));
        return items;
    }

    /**
     * Builds one tooltip per listed view that is present and VISIBLE, so the tour can be shorter
     * than the list. The message's last 6 characters, or last 8 after the swap, are coloured
     * red_accent, so messages need at least that many characters. The swap goes only to the final
     * list entry, and only if its view is shown.
     */
    private CoachMark[] buildCoachMarks(ArrayList<Triple<Integer, Integer, Integer>> coachItems) {
        int translationIndex;
        ArrayList<CoachMark> items = new ArrayList<>();
        String message;
        final int size = coachItems.size();
        for (int idx = 0; idx < size; idx++) {
            Triple<Integer, Integer, Integer> triple = coachItems.get(idx);
            View view = rootView2.findViewById(triple.getFirst());
            if (view != null && view.getVisibility() == View.VISIBLE) {
                message = getString(triple.getSecond());
                // The last step gets "GOT IT" instead of "NEXT" as its highlighted action text
                if (idx == size - 1) {
                    message = message.replace("NEXT", "GOT IT");
                    // "NEXT" (4 characters) became "GOT IT" (6), so the span grows by 2: "Rotate
                    // the screen  NEXT" (23) colours from 17, and "Rotate the screen  GOT IT" (25)
                    // also from 17.
                    translationIndex = message.length() - 8;
                } else {
                    translationIndex = message.length() - 6;
                }
                SpannableString spannableString = new SpannableString(message);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_accent)), translationIndex, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                CoachMarkItem item = MediaHelper.showTooltip((Activity) context,
                        view,
                        MediaHelper.dipToPx(context, 20.0f),
                        getString(triple.getThird()),
                        spannableString);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items.toArray(new CoachMark[0]);
    }

    private void onAdStateChanged(AdStatusBase adState) {
        // DISPLAYED pauses and resets the counter, DISMISSED resumes, LOADED hands the ad to its
        // own handle(); other states are ignored.
        switch (adState.getAdState()) {
            case DISPLAYED:
                setPlaying(false);
                adCounter = 0;
                break;

            case DISMISSED:
                setPlaying(true);
                break;

            case LOADED:
                adState.handle();
                break;
        }
    }

    private void hideSystemUi() {
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void hideSystemUiImmersive() {
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void countPlayerOpen() {
        // Session count of played videos: a missing value starts at 1, otherwise one is added; the
        // stored value must be an Integer for the cast.
        adCounter++;
        Object sessionList = SessionStore.getInstance().get(SessionStore.SESSION_PLAYED_VIDEO_COUNT_KEY);
        if (sessionList == null) {
            SessionStore.getInstance().put(SessionStore.SESSION_PLAYED_VIDEO_COUNT_KEY, 1);
        } else {
            int prevCount = (int) sessionList;
            SessionStore.getInstance().put(SessionStore.SESSION_PLAYED_VIDEO_COUNT_KEY, prevCount + 1);
        }
    }

    /**
     * No-op without a service; dialogs and ads use it to pause and resume.
     */
    private void setPlaying(boolean play) {
        if (playerService != null) {
            if (play) {
                playerService.playCurrent();
            } else {
                playerService.pauseCurrent();
            }
        }
    }

    private void hideSubtitles() {
        // Acts only when captions are on screen, and then needs a bound service to reset the
        // player mode.
        if (subtitleView != null && subtitleView.isShown()) {
            subtitleView.onDetachedFromWindow();
            subtitleView.setVisibility(View.GONE);
            playerService.setPlayerMode(0);
        }
    }

    /**
     * Both decoder switches refresh the menu so the checked item follows the service.
     */
    private void useHardwareDecoder() {
        if (playerService != null) {
            playerService.useHardwareDecoder();
        }
        if (MediaHelper.isActivityAlive(getActivity())) {
            getActivity().invalidateOptionsMenu();
        }
    }

    private void useSoftwareDecoder() {
        if (playerService != null) {
            playerService.useSoftwareDecoder();
        }
        if (MediaHelper.isActivityAlive(getActivity())) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * The same stub takes one of two controls layouts by PLAYER_SKIN; a ViewStub can be inflated
     * only once, so this runs once per view.
     */
    private void setupControls() {
        controlsStub = (ViewStub) rootView2.findViewById(R.id.viewStubPlayerControls);
        if (AppPreferences.INSTANCE.getInt("PLAYER_SKIN") == 1) {
            controlsStub.setLayoutResource(R.layout.player_controls_layout_youtube_like);
            controlsStub.inflate();
        } else {
            controlsStub.setLayoutResource(R.layout.player_controls_layout_2);
            controlsStub.inflate();
        }
    }

    /**
     * Uses the service's current custom uri, unlike initPlayback, which asks for the uri of the
     * current item's id.
     */
    private void reloadSubtitles() {
        if (!MediaHelper.isEmptyList(videoSongs)) {
            loadSubtitles(playerService.getCustomUri());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logCall("");
        // A hand-off only prepares the next item; otherwise playback pauses.
        if (playerService != null) {
            if (inPip) {
                playerService.prepareNextItem();
            } else {
                playerService.pausePlayback();
            }
        }
    }

    /**
     * Both subtitle pickers end here: the uri is stored with the service, playback resumes and
     * captions load; this variant always enables the uri.
     */
    @Override
    public void onSubtitleSelected(Uri uri) {
        if (playerService != null) {
            playerService.putCustomUri(uri, true);
            setPlaying(true);
            loadSubtitles(uri);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Listeners are wired on every child attach, which also covers dialogs the fragment
        // manager restores after recreation.
        super.onAttachFragment(fragment);
        if (fragment instanceof SubtitleDialogFragment) {
            ((SubtitleDialogFragment) fragment).setListener(this);
        }
        if (fragment instanceof DownloadSubtitleDialogFragment) {
            ((DownloadSubtitleDialogFragment) fragment).setListener(this);
        }
    }

    @Override
    public void onCaptionsLoadError(Throwable throwable, Uri uri, int format) {

    }

    @Override
    public void onSubtitleCancelled() {
        setPlaying(true);
    }

    @Override
    public void onSubtitleSelected(Uri uri, boolean enable) {
        if (playerService != null) {
            playerService.putCustomUri(uri, enable);
            setPlaying(true);
            loadSubtitles(uri);
        }
    }

    @Override
    public void onCancel() {
        setPlaying(true);
    }

    @Override
    public void onDismiss() {
        setPlaying(true);
    }

    /**
     * Links the bound service to this fragment: attachListener receives a copy of the arguments as
     * an intent and returns the service.
     */
    class PlayerServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Logger.logCall("");

            Intent intent = new Intent();
            intent.putExtras(getArguments());
            playerService = ((PlayerService.LocalBinder) service).attachListener(PlayerFragment.this, intent);
            onVideoDataChanged();
            // Needs rootView2, so initViews must have run before the connection arrives.
            playerService.showPlayerControls(getActivity(), rootView2);

            initPlayback();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.logCall("");
            // Nulling the connection keeps unbindPlayerService from unbinding it a second time.
            serviceConnection = null;
            playerService = null;
        }
    }

    class ReplayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (playerService != null) {
                // Restarts the current item from 0 ms.
                playerService.seekToPosition(0L);
            }
        }
    }

    /**
     * First sync after connecting: controls, title, heart icon, then subtitles for the current
     * item; needs a bound service.
     */
    private void initPlayback() {
        playerService.syncControlsState();
        updateTitle();
        onVideoDataChanged();
        int pos = getCurrentIndex();
        if (!MediaHelper.isEmptyList(videoSongs) && pos != -1) {
            VideoSong item = videoSongs.get(pos);
            Uri uri = playerService.getCustomUriFor(item.id);
            loadSubtitles(uri);
        }
    }
}
