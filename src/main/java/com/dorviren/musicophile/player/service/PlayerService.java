/*
 * Runs video playback as an Android service that an activity binds to, or that is started for
 * background and popup play, and owns the player engine, a media session, the foreground
 * notification and the on-screen controls. An intent from onStartCommand or the binder is resolved
 * into a video list. A loaded list is reused; otherwise a repository query is issued and its
 * LiveData result comes back through onChanged, which hands the list to the player and the shared
 * PlaylistNavigator. Player events arrive through the PlaybackCallback methods, which drive the
 * notification, a one-second position monitor and resuming from saved positions. The player falls
 * back from the Exo engine to the Ijk one on errors and can move back, while playMode selects
 * whether a view, a notification or a popup window is used.
 */
package com.dorviren.musicophile.player.service;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.player.PlayerActivity;
import com.dorviren.musicophile.player.ijk.IjkException;
import com.dorviren.musicophile.videolist.model.VideoSong;

import app.util.Logger;
import app.util.MediaHelper;
import app.util.Prefs;
import app.db.favourite.FavouriteEntity;
import app.db.recentactivity.RecentActivity;
import app.folder.SelectedItem;
import app.dialog.PlaybackSpeedDialog;
import app.gesture.PlayerControls;
import app.gesture.PlayerControls2;
import app.gesture.PipController;
import app.gesture.UiController;
import app.media3.PlayerNotificationManager;
import app.media3.PlaylistNavigator;
import app.player2.ExoPlaybackControls;
import app.player2.PlaybackControls;
import app.player2.PlayerController;
import app.player2.PlayerSettings;
import app.player.viewmodel.PlayerServiceViewModel;
import app.prefs.SessionStore;
import audio.equalizer.EqualizerHelper;
import cytavo.CytaVoViewModel;
import playstate.LastPlayState;
import app.util.ListUtils;
import prefs.AppPreferences;
import constants.MediaConstants;


import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;

/**
 * Receives player events as the PlaybackControls.PlaybackCallback, and freshly loaded video lists
 * as the LiveData observer registered in initVideoRepository; one instance holds one list, one
 * player controller and at most one listener at a time.
 */
public class PlayerService extends LifecycleService implements PlaybackControls.PlaybackCallback, Observer<List<VideoSong>> {
    private static final String TAG = PlayerService.class.getSimpleName();

    /**
     * Window index recorded at the end of the previous media-item transition.
     * onMediaItemTransition compares it with the new index to tell a repeat of the same item from
     * a move, and saveCurrentPosition uses it to find the name of the item being left.
     */
    private int lastIndex;
    /**
     * Start index taken from the intent; when a list arrives, setVideoListAndPlay and
     * restartPlayback start playing from it, so it is set before the list is loaded.
     */
    private int currentIndex;
    private List<VideoSong> videoList;
    /**
     * Source of the loaded list: "multiselect", "favvideos", "allvideos", "hidden" or the bucket
     * id from the intent. handleIntent compares it with a new intent's bucket to decide whether to
     * reuse the list; null means nothing was loaded yet or state was cleared.
     */
    private String bucketId;
    private android.view.View rootView;
    private PlayerEventListener listener;
    private PlayerNotificationManager notificationHelper;
    /**
     * Last notification posted by the notification helper, stored in onNotificationStarted;
     * startForeground and scheduled updates are skipped while it is null.
     */
    private Notification notification;
    private PlayerServiceViewModel videoRepository;
    private MutableLiveData<List<VideoSong>> videoListData;
    private LiveData<List<VideoSong>> videoListSource;
    private Intent serviceIntent;
    private PlayerController playerHolder;
    private MediaSessionCompat mediaSession;
    private MediaSessionCallback mediaSessionCallback;
    private PlaybackStateCompat mediaPlaybackState;
    /**
     * Per-video override uris keyed by video id, each with a selected flag; created by
     * putCustomUri and dropped by clearCustomUris, so readers treat null as no overrides at all.
     */
    private HashMap<Long, SelectedItem> customUris;
    private PlayerControls playerUi;
    private NoisyAudioReceiver noisyReceiver;
    /**
     * Position value from the last discontinuity that ran the per-item work in
     * onPositionDiscontinuity; a repeated equal value skips that work.
     */
    private long lastSeenPosition;
    /**
     * Id of the item current at the last media-item transition, or 0 when that item has no id;
     * saveCurrentPosition persists nothing for 0.
     */
    private Long lastVideoId;
    private final long minResumeGapMs = 5000;

    /**
     * Set when the user asks for the hardware decoder. While it is set, checkForcedIjkPlayer
     * doesn't switch engines and an Exo error shows a toast before falling back; it is cleared
     * when the player reports state 5 or after an Exo error is handled.
     */
    private boolean hardwareCodecRetry;
    /**
     * Last state given to onPlayerStateChanged; updateForegroundState reads it.
     */
    private int playerState;

    /**
     * Delay in ms between runs of PositionMonitor while playing.
     */
    private final long positionSaveIntervalMs = 1000;
    /**
     * Whether saved positions are used at all, and the shortest list duration in ms a video needs
     * before its saved position is applied; initPlaybackData sets both from a preference after the
     * constructor defaults.
     */
    private boolean resumeEnabled;
    private long resumeStartMs;
    /**
     * Created with the looper of the thread that constructs the service and used for the position
     * monitor; clearState sets it to null, which is why each use checks it.
     */
    Handler handler = new Handler();
    /**
     * In-memory positions in ms by video id, filled once from the database by
     * PlaybackPositionLoader and updated about once a second by PositionMonitor;
     * saveCurrentPosition writes entries from here back to the database.
     */
    private HashMap<Long, Long> savedPositions = new HashMap<>();

    private PositionMonitor positionMonitor = new PositionMonitor();
    // play modes: 0 activity, 1 background with notification, 2 popup window
    private int playMode = -1;
    private boolean backgroundPlay;
    private EqualizerHelper equalizerHelper;
    private PlayerSettings settings;

    /**
     * Item order, position and repeat mode shared with the player; on the Ijk engine the service
     * moves it itself, on the Exo engine the player receives it through setPlaylist.
     */
    private PlaylistNavigator<VideoSong> playlist = new PlaylistNavigator<>();

    private LiveData<List<LastPlayState>> playbackPositions;
    private CytaVoViewModel playbackRepository;
    /**
     * One-shot observer: it removes itself after its first delivery.
     */
    private PlaybackPositionLoader positionObserver;

    /**
     * Defaults only: onCreate then runs initPlaybackData, which replaces the resume values from
     * the preference.
     */
    public PlayerService() {
        resumeStartMs = 1000L;
        resumeEnabled = false;
        lastVideoId = 0L;
        currentIndex = 0;
        bucketId = null;

        backgroundPlay = false;
        settings = new PlayerSettings();

        equalizerHelper = new EqualizerHelper();
    }

    /**
     * Handed to clients by onBind; attachListener stores the listener before handling the intent,
     * so handleIntent can already push a reused list to it.
     */
    public class LocalBinder extends Binder {
        public PlayerService attachListener(PlayerEventListener listener, final Intent serviceIntent) {
            PlayerService.this.listener = listener;
            startPlaybackFromIntent(serviceIntent);
            return PlayerService.this;
        }
    }

    /**
     * A bound client puts the service in activity mode 0. After the intent is handled, the
     * notification used in modes 1 and 2 is removed, and through releasePlayerResources that call
     * also releases the player and dismisses any controls.
     */
    public void startPlaybackFromIntent(final Intent serviceIntent) {
        Logger.debug("");
        this.serviceIntent = serviceIntent;
        this.playMode = 0;
        handleIntent(serviceIntent);
        stopForegroundNotification();
    }

    /**
     * Moves playback to the Ijk engine when the current item's extension occurs in the
     * FORCE_EXTENSIONS_TO_IJK preference, using a plain substring test: with "mkv,avi" an
     * extension "avi" switches. It runs on each position discontinuity, only while the Exo engine
     * plays a non-empty list, and not during a hardware decoder retry.
     */
    private void checkForcedIjkPlayer() {
        if (!hardwareCodecRetry) {
            if ((getPlayer() instanceof ExoPlaybackControls) && !ListUtils.isEmpty(videoList)) {
                VideoSong videoSong = videoList.get(getCurrentIndex());
                String videoUrlExtension = videoSong.extension;
                // Items without a stored extension use the one read from the uri; if that is null
                // too, no switch happens.
                if (TextUtils.isEmpty(videoUrlExtension)) {
                    videoUrlExtension = MediaHelper.getExtensionFromUri(videoSong.uri);
                }
                String forcedIjkPlayerExtensions = Prefs.instance.getString("FORCE_EXTENSIONS_TO_IJK");
                if ((videoUrlExtension != null) && (forcedIjkPlayerExtensions != null)) {
                    if (forcedIjkPlayerExtensions.contains(videoUrlExtension)) {
                        switchToIjkPlayer();
                    }
                }
            }
        }
    }

    /**
     * Reuses the loaded list when one exists and either the intent asks for a player mode switch
     * or it names the same bucket, compared case-insensitively, outside hidden and multi-select
     * sources; every other case stores the index and reloads. Example: list from bucket "Camera"
     * at index 1, intent with "camera" and index 3, not multi-select: playAt(3).
     */
    private void handleIntent(Intent intent) {
        Logger.debug("");
        Bundle extras = intent.getExtras();
        boolean showDialog = extras.getBoolean("KEY_SWITCH_BETWEEN_PLAYER_MODE", false);
        String newBucketId = extras.getString("KEY_BUCKET_ID");
        boolean isMultiSelect = extras.getBoolean("KEY_IS_MULTI_SELECT");
        boolean isHiddenDir = extras.getBoolean("KEY_IS_HIDDEN_DIRECTORY");
        int index = intent.getIntExtra("KEY_VIDEO_INDEX", 0);

        if (videoList != null && bucketId != null && (showDialog
                || (!isHiddenDir && !isMultiSelect && bucketId.equalsIgnoreCase(newBucketId)))) {
            if (listener != null) {
                listener.setVideoList(videoList);
            }
            // During a mode switch the intent's index is ignored, so playback continues at the
            // current item.
            if (!showDialog && currentIndex != index) {
                currentIndex = index;
                getPlayer().playAt(currentIndex, true);
            }
            refreshNotification();
        } else {
            currentIndex = index;
            loadVideoList();
        }
    }

    /**
     * Maps the service intent's extras to one repository query, checked in this order: single uri,
     * multi-select, favourites, all videos (empty bucket or "allvideos"), hidden directory, then a
     * named bucket as playlist or folder. Query results reach onChanged through the LiveData
     * observed in initVideoRepository; only the multi-select list, read from SessionStore, is
     * played directly here.
     */
    public void loadVideoList() {
        Trace getVideoListTrace = FirebasePerformance.startTrace("PlayerService: getVideoList");
        Logger.debug("");
        Bundle intentExtras = serviceIntent.getExtras();
        if (intentExtras != null) {
            Uri uri = (Uri) intentExtras.getParcelable("KEY_SINGLE_VIDEO_URI");
            boolean fromExternalFileManager = intentExtras.getBoolean("KEY_FROM_EXTERNAL_FILE_MANAGER");
            String newBucketId = intentExtras.getString("KEY_BUCKET_ID");
            boolean isPlayList = intentExtras.getBoolean("KEY_IS_PLAYLIST", false);
            boolean isFavourite = intentExtras.getBoolean("KEY_IS_FAV", false);
            boolean isMultiSelect = intentExtras.getBoolean("KEY_IS_MULTI_SELECT");
            boolean isHiddenDir = intentExtras.getBoolean("KEY_IS_HIDDEN_DIRECTORY");
            String filterMediaByBucketPath = intentExtras.getString("KEY_BUCKET_PATH");

            SessionStore sessionStore = SessionStore.getInstance();
            if (uri != null) {
                // A single uri leaves bucketId as it was.
                videoRepository.loadSingleVideo(uri);
            } else if (isMultiSelect) {
                bucketId = "multiselect";
                setVideoListAndPlay((List) sessionStore.get(SessionStore.SELECTED_VIDEO_LIST_KEY));
            } else {
                // Any list left by an earlier multi-select is removed whenever this source isn't
                // multi-select.
                sessionStore.remove(SessionStore.SELECTED_VIDEO_LIST_KEY);
                if (isFavourite) {
                    bucketId = "favvideos";
                    videoRepository.loadFavouriteVideos();
                } else if (TextUtils.isEmpty(newBucketId) || "allvideos".equalsIgnoreCase(newBucketId)) {
                    bucketId = "allvideos";
                    videoRepository.loadAllVideos();
                } else if (isHiddenDir) {
                    bucketId = "hidden";
                    videoRepository.loadHiddenDirectoryVideos(filterMediaByBucketPath);
                } else {
                    bucketId = newBucketId;
                    if (isPlayList) {
                        videoRepository.loadPlaylistVideos(newBucketId);
                    } else if (fromExternalFileManager) {
                        videoRepository.loadVideosByBucketId(newBucketId, false);
                    } else {
                        videoRepository.loadVideosByBucketId(newBucketId, true);
                    }
                }
            }
        } else {
            Logger.warn("intent.getExtras() returns null");
        }
        getVideoListTrace.stop();
    }

    /**
     * Installs a non-empty list as the current one and starts it at currentIndex; an empty or null
     * list shows an error toast and keeps the previous list. On the Ijk engine,
     * restartPlayback(true, false) returns to the Exo engine and plays the new list from
     * currentIndex.
     */
    private void setVideoListAndPlay(List<VideoSong> videoList) {
        if (!ListUtils.isEmpty(videoList)) {
            this.videoList = videoList;
            playlist.setItems(videoList);
            playlist.setPosition(currentIndex);

            if (playerHolder.isIjkPlayer()) {
                restartPlayback(true, false);
            } else {
                getPlayer().setPlaylist(playlist);
                getPlayer().playAt(currentIndex, true);
            }

            if (listener != null) {
                listener.setVideoList(videoList);
            }
            refreshNotification();
        } else {
            MediaHelper.showToast("Error playing videos.", Toast.LENGTH_SHORT);
            Logger.error("Videos List is Empty or Null.");
        }
    }

    /**
     * Indexes 0, 1 and 2 set resize modes 0, 1 and 2 with the labels and icons below; any other
     * index changes nothing on the player and shows an empty label with icon 0.
     */
    private void applyAspectRatio(final int currentSelectionIndex) {
        int srcId = 0;
        String positionText = "";
        switch (currentSelectionIndex) {
            case 0: {
                getPlayer().setResizeMode(0);
                positionText = "Best Fit";
                srcId = R.drawable.aspect_ratio;
                break;
            }
            case 1: {
                srcId = R.drawable.baseline_crop_24;
                getPlayer().setResizeMode(1);
                positionText = "Crop";
                break;
            }
            case 2: {
                srcId = R.drawable.baseline_fullscreen_24;
                getPlayer().setResizeMode(2);
                positionText = "Stretch";
                break;
            }
        }

        if (playerUi != null) {
            playerUi.showAspectRatio(positionText, srcId);
        }
    }

    public void useSoftwareDecoder() {
        switchToIjkPlayer();
    }

    /**
     * The flag is set first so the next error or forced-extension check honours the choice;
     * restartPlayback acts only when the Ijk engine is current, switching back to Exo.
     */
    public void useHardwareDecoder() {
        hardwareCodecRetry = true;
        restartPlayback(false, false);
    }

    /**
     * The toast appears only when the value actually changes.
     */
    public void setBackgroundPlay(boolean val) {
        if (backgroundPlay != val) {
            if (val) {
                MediaHelper.showToast("Background Play ON", Toast.LENGTH_SHORT);
            } else {
                MediaHelper.showToast("Background Play OFF", Toast.LENGTH_SHORT);
            }
        }
        backgroundPlay = val;
    }

    /**
     * LifecycleService needs super.onBind to advance its lifecycle, which the LiveData observers
     * registered in onCreate depend on.
     */
    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        Logger.debug("");
        return new LocalBinder();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Builds the player controller, the repositories with their observers and the media
        // session before the first intent arrives.
        initPlayerComponents();
    }

    /**
     * Passes the observed favourites to the repository, then tells the listener the video data
     * changed.
     */
    private void applyVideoList(List<FavouriteEntity> videoSongList) {
        videoRepository.updateFavourites(videoSongList);
        if (listener != null) {
            listener.onVideoDataChanged();
        }
    }

    /**
     * Restarts the activity with the service's own extras; because putExtras runs after the two
     * putExtra calls, same-named keys in those extras replace them. FLAG_ACTIVITY_NEW_TASK is
     * needed to start an activity from a service context.
     */
    private void openFullScreenPlayer() {
        Intent playerIntent = new Intent(this, PlayerActivity.class);
        playerIntent.putExtra("SOURCE", getClass().getSimpleName());
        playerIntent.putExtra("KEY_SWITCH_BETWEEN_PLAYER_MODE", true);
        playerIntent.putExtras(serviceIntent.getExtras());
        playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(playerIntent);

        // The hint only shows while hints are enabled and the app is in the foreground.
        if (MediaHelper.isHintEnabled() && CommonApp.isInForeground()) {
            MediaHelper.showToast("Click on Notification to Open Full Screen", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Adapts the on-screen controls to the service; several callbacks lead to service actions
     * under other names, as noted below, and muted is the only state kept here.
     */
    class PlayerControlsListener implements UiController.Listener {
        private boolean muted;
        /**
         * Sets the chosen speed on the player through setPlayerVolume, which calls
         * setPlaybackSpeed, and on the controls' display through setVolume.
         */
        private void applySpeed(float speed) {
            setPlayerVolume(speed);
            setVolume(speed);
        }

        @Override
        public long getBufferedPosition() {
            // getPlayerDuration returns the player's buffered position, not its duration.
            return getPlayerDuration();
        }

        @Override
        public void setControlsVisibility(int viewMode) {
            // The mode is applied and saved only when a listener is attached.
            if (listener != null) {
                listener.setViewMode(viewMode);
                listener.saveViewMode(viewMode);
            }
        }

        @Override
        public void saveOrientationLock(boolean locked, int orientation) {
            settings.setOrientationLocked(locked);
            settings.setLockedOrientation(orientation);
        }

        @Override
        public void changeAspectRatio() {
            // Cycles through the aspect ratio table: with three entries an index of 2 becomes 3,
            // equals the length and wraps to 0. The new index is applied to the player before it
            // is saved.
            int len = MediaConstants.ASPECT_RATIOS.length;
            int aspectIndex = settings.getAspectRatioIndex() + 1;
            if (aspectIndex == len) {
                aspectIndex = 0;
            }
            applyAspectRatio(aspectIndex);
            settings.setAspectRatioIndex(aspectIndex);
        }

        @Override
        public void cycleSpeed() {
            if (listener != null) {
                // The speed picked in the dialog comes back through applySpeed.
                listener.showPlaybackSpeedDialog(getPlaybackSpeed(), speed -> applySpeed(speed));
            }
        }

        @Override
        public boolean isLoading() {
            // Answers with the saved controls-visible flag from settings.
            return settings.isControlsVisible();
        }

        @Override
        public void rewind() {
            getPlayer().rewind();
        }

        @Override
        public void toggleShuffle() {
            // A tap here asks the listener to close.
            if (listener != null) {
                listener.onClose();
            }
        }

        @Override
        public void fastForward() {
            getPlayer().fastForward();
        }

        @Override
        public void seekTo(long positionMs) {
            // The service's seek also resets the controls, restarting their hide timer.
            PlayerService.this.seekToPosition(positionMs);
        }

        @Override
        public void next() {
            PlayerService.this.skipToNext();
        }

        @Override
        public boolean isPlaying() {
            return PlayerService.this.isPlayerPlaying();
        }

        @Override
        public long getPosition() {
            return PlayerService.this.getCurrentPosition2();
        }

        @Override
        public void openFullScreen() {
            openFullScreenPlayer();
        }

        @Override
        public void previous() {
            // Goes through rewindOrPrevious, which picks the step for the current engine.
            PlayerService.this.rewindOrPrevious();
        }

        @Override
        public float getPlaybackSpeed() {
            return PlayerService.this.getPlaybackSpeed();
        }

        @Override
        public void toggleEqualizer() {
            if (listener != null) {
                // Routed to the listener's more-options handler.
                listener.onMoreOptions();
            }
        }

        @Override
        public void enterPip() {
            // Goes through handleBackgroundStop, which checks the overlay permission before asking
            // the listener for the popup view.
            handleBackgroundStop();
        }

        @Override
        public void pause() {
            getPlayer().pause();
        }

        @Override
        public void setLocked(boolean visible) {
            // The mute button's tap: the next tap reads this state through isMuted().
            onMuteChanged(visible);
            // The same value is stored as the controls-visible flag, which isLoading and
            // syncControlsState read back.
            settings.setControlsVisible(visible);
        }

        @Override
        public void play() {
            getPlayer().play();
        }

        @Override
        public void playAsAudio() {
            // Switches background play on or off, also updating the controls and, when turning on,
            // the listener's view.
            PlayerService.this.toggleBackgroundPlay();
        }

        @Override
        public void toggleRepeat() {
            PlayerService.this.cycleRepeatMode();
        }

        @Override
        public Boolean getSavedOrientationLock() {
            return settings.isOrientationLocked();
        }

        @Override
        public long getVideoDuration() {
            return getPlayer().getDuration();
        }

        @Override
        public int getPlaybackState() {
            return PlayerService.this.getPlayerState();
        }

        @Override
        public void stopPlayer() {
            // Persists the current position, then removes the notification and stops the service.
            saveAndStop();
        }

        @Override
        public void toggleFullscreen() {
            openFullScreenPlayer();
        }

        @Override
        public void toggleBuffering() {
        }

        @Override
        public void release() {
        }

        @Override
        public void onOrientationLockChanged(boolean locked, int orientation) {
            saveOrientationLock(locked, orientation);
        }

        @Override
        public Boolean isOrientationLocked() {
            return getSavedOrientationLock();
        }

        @Override
        public void onMuteChanged(boolean muted) {
            this.muted = muted;
        }

        @Override
        public boolean isMuted() {
            return muted;
        }

        @Override
        public void toggleFavourite() {
            if (listener != null) {
                listener.onFavouriteToggled();
            }
        }
    }

    /**
     * The position monitor restarts only if the player is already playing.
     */
    public void resumePlayback() {
        Logger.debug("");
        if (getPlayer() != null) {
            getPlayer().onResume();
            removeCallbacksAndSchedule();
        }
    }

    /**
     * Re-attaches and activates the media session callback that stopPlayback removed, so media
     * buttons reach the service again; the controls are redrawn with the saved visibility first.
     */
    public void startPlayback() {
        Logger.debug("");
        syncFavourites();
        if (getPlayer() != null) {
            getPlayer().onStart();
            if (mediaSession != null) {
                if (mediaSessionCallback != null) {
                    mediaSession.setCallback(mediaSessionCallback);
                    mediaSession.setActive(true);
                }
            }
        }
    }

    /**
     * The parameter means paused: true pauses both the controls and the player, false plays.
     */
    public void setPlaybackPlaying(boolean paused) {
        if (playerUi != null) {
            playerUi.setPaused(paused);
        }
        if (paused) {
            getPlayer().pause();
        } else {
            getPlayer().play();
        }
    }

    /**
     * Hides the controls, stops the player and the position monitor, and detaches the media
     * session, so media buttons no longer reach this service until startPlayback.
     */
    public void stopPlayback() {
        Logger.debug("");
        hideControlsView();
        if (getPlayer() != null) {
            getPlayer().onStop();
            removePositionMonitor();
            if (mediaSession != null) {
                mediaSession.setActive(false);
                mediaSession.setCallback(null);
            }
        }
    }

    /**
     * Persists the live position of the current item before the player's onPause.
     */
    public void pausePlayback() {
        Logger.debug("");
        savePlaybackPosition();
        if (getPlayer() != null) {
            getPlayer().onPause();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.debug("");
    }

    /**
     * Registering the receiver is idempotent, so repeated start commands keep a single noisy-audio
     * receiver.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Trace trace = FirebasePerformance.startTrace("PlayerService: onStartCommandTrace");
        super.onStartCommand(intent, flags, startId);
        Logger.debug("");
        handleStartIntent(intent);
        registerNoisyReceiver();
        trace.stop();
        return 2;
    }

    /**
     * Moves between play modes 0 (activity), 1 (notification) and 2 (popup) according to
     * KEY_PLAY_MODE, default 0. Example: a request for mode 1 while the popup plays handles the
     * intent, releases the popup's player view and controls, then enters mode 1 and starts the
     * notification.
     */
    public void handleStartIntent(Intent intent) {
        Logger.debug("");
        serviceIntent = intent;
        int newMode = intent.getIntExtra("KEY_PLAY_MODE", 0);

        switch (newMode) {
            case 0:
                // Inside the popup a mode-0 request plays in the popup; otherwise PlayerActivity
                // is started with the same extras.
                if (playMode == 2) {
                    playMode = 2;
                    handleIntent(intent);
                } else {
                    openPlayerActivity();
                }
                break;
            case 1:
                if (playMode == 1) {
                    handleIntent(intent);
                } else if (playMode == 2) {
                    handleIntent(intent);
                    releasePlayerResources();
                    playMode = 1;
                    startNotificationService();
                } else {
                    playMode = 1;
                    handleIntent(intent);
                    startNotificationService();
                }
                // Mode 1 ends with background play on, whatever the previous mode.
                setBackgroundPlay(true);
                break;

            case 2:
                // Popup mode turns background play off before anything else.
                setBackgroundPlay(false);
                if (playMode == 2) {
                    handleIntent(intent);
                } else {
                    // The popup view is inflated and attached before the intent is handled, so a
                    // newly loaded list starts playing into it.
                    playMode = 2;
                    showPipWindow2();
                    startNotificationService();
                    handleIntent(intent);
                }
                break;
        }
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        Logger.debug("");
    }

    /**
     * Drops references; a later getPlayer builds a new PlayerController, while handler and
     * positionMonitor stay null, so no monitor can be scheduled again.
     */
    public void clearState() {
        Logger.debug("");
        mediaSession = null;
        mediaPlaybackState = null;
        playMode = -1;
        bucketId = null;
        currentIndex = 0;
        videoList = null;
        videoListSource = null;
        serviceIntent = null;
        playerHolder = null;
        notification = null;
        listener = null;
        notificationHelper = null;
        handler = null;
        positionMonitor = null;
        playerUi = null;
        equalizerHelper = null;
    }

    /**
     * Tears down the notification, player, controls, media session and controller, then the
     * position monitor, which must be removed before clearState nulls the handler and the monitor.
     * The listener is told before its reference is dropped.
     */
    public void releaseAll() {
        Logger.debug("");
        if (notificationHelper != null) {
            notificationHelper.stopNotification();
        }

        getPlayer().destroy();
        if (playerUi != null) {
            playerUi.dismiss();
        }
        mediaSession.release();
        playerHolder.release();
        removePositionMonitor();

        if (listener != null) {
            listener.onServiceDestroyed();
        }

        equalizerHelper.release();
        clearState();
        clearCustomUris();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("");
        unregisterNoisyReceiver();
        releaseAll();
    }

    /**
     * Only the listener that is currently attached is removed; during background play the player's
     * view binding and the controls are released as well.
     */
    public void removeListener(PlayerEventListener listener) {
        if (listener == this.listener) {
            this.listener = null;
        }
        if (backgroundPlay) {
            releaseUi();
        }
    }

    /**
     * Removes the notification and leaves the foreground state, then releases the player and the
     * controls; a later startNotificationService builds a new helper because the field is null.
     */
    public void stopForegroundNotification() {
        if (notificationHelper != null) {
            notificationHelper.stopNotification();
        }
        notification = null;
        notificationHelper = null;
        stopForeground(true);
        releasePlayerResources();
    }

    /**
     * Unlike releasePlayerResources, this drops the controls reference, so later calls that check
     * playerUi skip them.
     */
    public void releaseUi() {
        getPlayer().release();
        if (playerUi != null) {
            playerUi.dismiss();
            playerUi = null;
        }
    }

    /**
     * Dismisses and destroys the controls but keeps the reference.
     */
    private void releasePlayerResources() {
        PlaybackControls playerHelper = getPlayer();
        if (playerHelper != null) {
            playerHelper.release();
        }

        if (playerUi != null) {
            playerUi.dismiss();
            playerUi.destroy();
        }
    }

    private void openPlayerActivity() {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtras(serviceIntent.getExtras());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Receives each list emitted by the repository's LiveData; an empty or null result is logged
     * and the current list is kept.
     */
    @Override
    public void onChanged(List<VideoSong> videoSongs) {
        Logger.debug("VideoList: " + videoSongs);
        if (!ListUtils.isEmpty(videoSongs)) {
            setVideoListAndPlay(videoSongs);
        } else {
            Logger.warn("onChanged(): Video Songs list is null");
        }

    }

    private void initPlayerComponents() {
        playerHolder = new PlayerController(this);
        initVideoRepository();
        initMediaSession();
        initPlaybackData();
    }

    /**
     * The activity passes its root view. The notification is dropped, the player is bound to the
     * matching video view, and new full-screen controls replace the old reference. rootView is
     * stored first because attachPlayerView checks the field, not its argument.
     */
    public void showPlayerControls(Activity activity, View rootView) {
        stopForegroundNotification();
        this.rootView = rootView;
        attachPlayerView(rootView);
        playerUi = new PlayerControls2(activity, rootView, new PlayerControlsListener());
        playerUi.resetControls();
    }

    /**
     * Creates the notification channel "100" once on Android O and later, then a notification
     * helper on that channel with notification id 1. startForeground runs here only if a
     * notification was already posted; otherwise onNotificationStarted calls it when the helper
     * posts one.
     */
    private void startNotificationService() {
        if (notificationHelper == null) {
            if (MediaHelper.isOreoOrLater()) {
                String CHANNEL_ID = "100";
                NotificationChannel chan = new NotificationChannel(CHANNEL_ID,
                        "MusicOphile Service", NotificationManager.IMPORTANCE_LOW);
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                    nm.createNotificationChannel(chan);
                }
            }
            notificationHelper = new PlayerNotificationManager(this, "100", 1,
                    new NotificationInfoProvider(), createNotificationListener());

            refreshNotification();
        }
        if (notification != null) {
            startForeground(1, notification);
        }
    }

    /**
     * Pauses when the system broadcasts that audio output is about to become noisy, as when
     * headphones are unplugged.
     */
    private class NoisyAudioReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equalsIgnoreCase(intent.getAction())) {
                if (PlayerService.this.getPlayer() != null) {
                    getPlayer().pause();
                }
            }
        }
    }

    public void shutdownService() {
        Logger.debug("");
        stopForegroundNotification();
        stopSelf();
    }

    private void unregisterNoisyReceiver() {
        if (noisyReceiver != null) {
            unregisterReceiver(noisyReceiver);
            noisyReceiver = null;
        }
    }

    private void registerNoisyReceiver() {
        if (noisyReceiver == null) {
            noisyReceiver = new NoisyAudioReceiver();
            IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            registerReceiver(noisyReceiver, intentFilter);
        }
    }

    /**
     * The ViewModel is built directly on the application; the service is the lifecycle owner, so
     * both observers are removed when it is destroyed.
     */
    private void initVideoRepository() {
        videoRepository = new PlayerServiceViewModel((Application) CommonApp.getContext());

        videoListData = videoRepository.getVideoList();
        videoListData.observe(this, this);

        videoRepository.observeFavourites().observe(this, videoList -> {
            applyVideoList(videoList);
        });
    }

    /**
     * The RESUME_PLAYBACK_KEY preference selects the resume rule. A value of 1 applies saved
     * positions to videos at least MIN_RESUME_DURATION_MS long, 0 (also the default passed in) to
     * videos at least 1000 ms long, and any other value turns resuming off; for example 2 sets
     * resumeEnabled false.
     */
    private void initPlaybackData() {
        playbackRepository = new CytaVoViewModel((Application) CommonApp.getContext());
        playbackPositions = playbackRepository.getLastPlayStates();

        positionObserver = new PlaybackPositionLoader();
        playbackPositions.observe(this, positionObserver);

        int lastPlaybackPositionPref = AppPreferences.getInt("RESUME_PLAYBACK_KEY", 0);
        if (lastPlaybackPositionPref == 1) {
            resumeStartMs = MediaConstants.MIN_RESUME_DURATION_MS;
            resumeEnabled = true;
        } else if (lastPlaybackPositionPref == 0) {
            resumeStartMs = 1000L;
            resumeEnabled = true;
        } else {
            resumeEnabled = false;
        }
    }

    /**
     * Binds the player to the video view of the current engine inside view and hides the other
     * view; it only logs when rootView or the player is null.
     */
    private void attachPlayerView(View view) {
        Logger.debug("setPlayerView(): " + view);
        if (rootView != null) {
            final PlaybackControls playerHelper = getPlayer();
            View defaultVideoView = view.findViewById(R.id.player_view);
            View ijkVideoView = view.findViewById(R.id.ijkVideoView);

            if (playerHelper != null) {
                if (playerHolder.isIjkPlayer()) {
                    playerHelper.setPlayerView(ijkVideoView);
                    defaultVideoView.setVisibility(View.GONE);
                    ijkVideoView.setVisibility(View.VISIBLE);
                } else {
                    playerHelper.setPlayerView(defaultVideoView);
                    ijkVideoView.setVisibility(View.GONE);
                    defaultVideoView.setVisibility(View.VISIBLE);
                }
            } else {
                Logger.error("Video Player is Null when Setting PlayerView");
            }
        } else {
            Logger.error("RootView is Null when Setting PlayerView");
        }
    }

    /**
     * Copies the stored positions into savedPositions once and removes itself even when the list
     * was empty, so later database changes aren't read back.
     */
    class PlaybackPositionLoader implements Observer<List<LastPlayState>> {
        @Override
        public void onChanged(List<LastPlayState> lastPlayStates) {
            if (!ListUtils.isEmpty(lastPlayStates)) {
                for (LastPlayState state : lastPlayStates)
                    savedPositions.put(state.videoId, state.position);
                // The play list loads at the same time; a video that started before the positions
                // arrived is resumed now.
                resumePlaybackFromPreviousPosition(getCurrentIndex());
            }
            playbackPositions.removeObserver(positionObserver);
        }
    }

    /**
     * The session is created with the application context and this class's name as tag;
     * startPlayback and stopPlayback later toggle its callback and active state.
     */
    private void initMediaSession() {
        // pause, play, skip to previous and skip to next
        mediaPlaybackState = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS).build();
        mediaSessionCallback = new MediaSessionCallback();
        mediaSession = new MediaSessionCompat(CommonApp.getContext(), TAG);
        mediaSession.setFlags(4);
        mediaSession.setCallback(mediaSessionCallback);
        mediaSession.setPlaybackState(mediaPlaybackState);
    }

    /**
     * Media buttons and controllers reach the player here; skips go straight to the player's next
     * and previous, not to skipToNext or rewindOrPrevious.
     */
    private class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            getPlayer().previous();
        }

        @Override
        public void onPause() {
            super.onPause();
            pauseCurrent();
        }

        @Override
        public void onPlay() {
            super.onPlay();
            // A play command while already playing pauses, so the command works as a toggle.
            if (getPlayer().isPlaying()) {
                pauseCurrent();
            } else {
                getPlayer().play();
            }
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            getPlayer().next();
        }
    }

    private void refreshPlayerUi() {
        if (playerUi != null) {
            playerUi.applyDefaultOrientation();
        }
    }

    /**
     * Turns background play off both in the service and on the controls.
     */
    private void disableBackgroundPlay() {
        setBackgroundPlay(false);
        if (playerUi != null) {
            playerUi.setBackgroundPlay(false);
        }
    }

    /**
     * Besides the flag and the controls, asks the listener for controls view 1.
     */
    private void enableBackgroundPlay() {
        setBackgroundPlay(true);
        if (playerUi != null) {
            playerUi.setBackgroundPlay(true);
        }
        if (listener != null) {
            listener.changeControlsView(1);
        }
    }

    public void toggleBackgroundPlay() {
        if (isBackgroundPlay()) {
            disableBackgroundPlay();
        } else {
            enableBackgroundPlay();
        }
    }

    /**
     * checkOverlayPermission runs first. With the permission the listener is asked for controls
     * view 2; without it background play is turned off and the listener is asked to request the
     * permission.
     */
    public void handleBackgroundStop() {
        MediaHelper.checkOverlayPermission();
        if (MediaHelper.canDrawOverlays()) {
            if (listener != null) {
                listener.changeControlsView(2);
            }
        } else {
            disableBackgroundPlay();
            if (listener != null) {
                listener.requestOverlayPermission();
            }
        }
    }

    /**
     * On the Ijk engine moveToNextItem saves the position, advances the navigator and restarts on
     * Exo; on Exo the player's own next is used.
     */
    private void skipToNext() {
        if (playerHolder.isIjkPlayer()) {
            moveToNextItem();
        } else {
            getPlayer().next();
        }
    }

    /**
     * On the Ijk engine the navigator steps back and playback restarts on Exo; at the first item
     * hasPrevious is false, so the current item seeks to 0 instead. On Exo the player's previous
     * is used.
     */
    private void rewindOrPrevious() {
        if (playerHolder.isIjkPlayer()) {
            if (playlist.hasPrevious()) {
                playlist.movePrevious();
                restartPlayback(false, false);
            } else {
                getPlayer().seekTo(0L);
            }
        } else {
            getPlayer().previous();
        }
    }

    public void playCurrent() {
        getPlayer().play();
    }

    public void pauseCurrent() {
        getPlayer().pause();
    }

    /**
     * Key events go to the controls when they exist; without controls the key is reported as not
     * handled.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (playerUi != null) {
            return playerUi.onKeyDown(keyCode, event);
        }
        return false;
    }

    /** A volume key was let go: the controls restart their hide timer. */
    public void handleKeyUp() {
        if (playerUi != null) {
            playerUi.resetControls();
        }
    }

    /** While the coach marks show, the controls stay up (the long hide timeout). */
    public void setCoachMarkActive(boolean active) {
        settings.setControlsVisible(active);
        if (playerUi != null) {
            playerUi.setControlsVisible(active);
        }
    }

    public void refreshControls() {
        if (playerUi != null) {
            playerUi.syncPlayPauseUi();
        }
    }

    /**
     * Passes the value to the controls as the speed to display; the player's own speed is set by
     * setPlayerVolume.
     */
    public void setVolume(float speed) {
        if (playerUi != null) {
            playerUi.setPlaybackSpeed(speed);
        }
    }

    /**
     * Resolves the player's window index in videoList; null when the list is empty or shorter than
     * the index.
     */
    public Uri getCurrentUri() {
        return getUriAt(getPlayer().getWindowIndex());
    }

    /**
     * Falls back to "Now Playing" when no list is loaded or the index lies past its end.
     */
    private String getTitleAt(int index) {
        if (!ListUtils.isEmpty(videoList) && videoList.size() > index) {
            return videoList.get(index).videoName;
        }
        return "Now Playing";
    }

    private Uri getUriAt(int index) {
        if (!ListUtils.isEmpty(videoList) && videoList.size() > index) {
            return videoList.get(index).uri;
        }
        return null;
    }

    /**
     * Copies the player's current index into currentIndex and asks the player to save its state.
     */
    public void prepareNextItem() {
        currentIndex = getCurrentIndex();
        getPlayer().saveState();
    }

    public void setPlayerMode(int playerMode) {
        getPlayer().setPlayerMode(playerMode);
    }

    /**
     * Answers with the auto-play setting, not with whether the playlist has another item;
     * onMediaItemTransition and onPlaylistCompleted stop after the current item when it is false.
     */
    public boolean hasNext() {
        return videoRepository.isAutoPlayEnabled();
    }

    public void addToHistory(VideoSong song) {
        videoRepository.insertVideo(song);
    }

    /**
     * Stores one recent-activity row with the video name as title and a play count of "1"; videos
     * without an id are skipped.
     */
    private void recordVideoView(Long videoId, String videoPath) {
        if (videoId != null) {
            final RecentActivity item = new RecentActivity();
            item.mediaId = videoId;
            item.title = videoPath;
            item.playCount = "1";
            videoRepository.insertRecentActivity(item);
        }
    }

    /**
     * Records a view of the item at the player's current index.
     */
    private void recordViewCount() {
        Logger.debug("Video View Count Updated");
        if ((getPlayer() != null) && (!ListUtils.isEmpty(videoList))) {
            int index = getPlayer().getCurrentIndex();
            final VideoSong videoSong = videoList.get(index);
            recordVideoView(videoSong.id, videoSong.videoName);
        }
    }

    /**
     * Tells the listener about the new item and its name; nothing happens when the index is past
     * the list end.
     */
    private void updateTitleForIndex(int index) {
        if (!ListUtils.isEmpty(videoList) && videoList.size() > index) {
            VideoSong videoSong = videoList.get(index);
            if (listener != null) {
                listener.onVideoDataChanged();
                listener.setTitle(videoSong.videoName);
            }
        }
    }

    private void setUiPlaying(boolean playing) {
        if (playerUi != null) {
            playerUi.setPlaying(playing);
        }
    }

    /**
     * Only modes 1 and 2 use a notification; mode 0 and the cleared mode -1 skip this.
     */
    private void refreshNotification() {
        if (playMode == 1 || playMode == 2) {
            Logger.debug("");
            if (notificationHelper != null) {
                notificationHelper.startNotification();
                updateForegroundState();
            }
        }
    }

    private void cycleRepeatMode() {
        int nextMode = playlist.getRepeatMode();

        // The repeat mode cycles off, one, all, off. An unknown value is passed through unchanged.
        switch (nextMode) {
            case Player.REPEAT_MODE_OFF:
                nextMode = Player.REPEAT_MODE_ONE;
                break;
            case Player.REPEAT_MODE_ONE:
                nextMode = Player.REPEAT_MODE_ALL;
                break;
            case Player.REPEAT_MODE_ALL:
                nextMode = Player.REPEAT_MODE_OFF;
                break;
        }
        // The new mode goes to the player, the controls and the navigator; switchToIjkPlayer and
        // restartPlayback read the navigator copy back when engines change.
        getPlayer().setRepeatMode(nextMode);
        if (playerUi != null) {
            playerUi.setRepeatMode(nextMode);
        }
        playlist.setRepeatMode(nextMode);
    }

    /**
     * Redraws the controls using the saved visibility flag.
     */
    private void syncFavourites() {
        if (playerUi != null) {
            playerUi.showControls(settings.isControlsVisible(), true);
        }
    }

    /**
     * Copies saved settings into fresh controls; a null or false saved lock applies the default
     * orientation.
     */
    public void syncControlsState() {
        if (playerUi != null) {
            playerUi.setControlsVisible(settings.isControlsVisible());
            playerUi.setBackgroundPlay(backgroundPlay);
            if (settings.isOrientationLocked() == Boolean.TRUE) {
                playerUi.lockOrientation(true, settings.getLockedOrientation());
            } else {
                refreshPlayerUi();
            }
        }
    }

    /**
     * Cancels a pending run and schedules the next one 1000 ms later only while playing.
     * PositionMonitor calls this at the start of each run, which keeps a loop going until playback
     * stops or the callbacks are removed.
     */
    private void removeCallbacksAndSchedule() {
        if (handler != null) {
            handler.removeCallbacks(positionMonitor);
            if (getPlayer().isPlaying()) {
                handler.postDelayed(positionMonitor, positionSaveIntervalMs);
            }
        }
    }

    private void removePositionMonitor() {
        if (handler != null) {
            handler.removeCallbacks(positionMonitor);
        }
    }

    /**
     * Returns the override uri of the current item only when its selected flag is set; null when
     * there are no overrides or none for this item.
     */
    public Uri getCustomUri() {
        int index = getPlayer().getCurrentIndex();
        final VideoSong videoSong = videoList.get(index);
        Uri customUri = null;
        if (customUris == null)
            return null;
        SelectedItem selectedItem = customUris.get(videoSong.id);
        if (selectedItem == null)
            return null;
        customUri = selectedItem.selected ? selectedItem.uri : null;
        return customUri;
    }

    /**
     * Returns the override uri for any video id, ignoring its selected flag.
     */
    public Uri getCustomUriFor(Long videoId) {
        return customUris != null && customUris.get(videoId) != null ? customUris.get(videoId).uri : null;
    }

    /**
     * Stores an override for the item at the player's current index, replacing any earlier one.
     * The map is created even if nothing ends up stored, and nothing is stored when the item id or
     * the uri is null.
     */
    public void putCustomUri(Uri uri, boolean isEnabled) {
        if (!ListUtils.isEmpty(videoList)) {
            if (customUris == null) {
                customUris = new HashMap<>();
            }
            int index = getPlayer().getCurrentIndex();
            Long videoId = videoList.get(index).id;
            final SelectedItem selectedItem = new SelectedItem(uri, isEnabled);
            if (videoId != null && uri != null) {
                customUris.put(videoId, selectedItem);
            }
        }
    }

    /**
     * True unless the current item has an override whose selected flag is off; with no overrides
     * at all it is true.
     */
    public boolean canUseCustomUri() {
        boolean bool = true;
        if (customUris != null) {
            SelectedItem customUri = getCurrentOverride();
            if (customUri != null && !customUri.selected) {
                bool = false;
            }
        }
        return bool;
    }

    public boolean hasCurrentOverride() {
        return getCurrentOverride() != null;
    }

    /**
     * Looks up the override of the video at the player's current index in videoList.
     */
    private SelectedItem getCurrentOverride() {
        int index = getPlayer().getCurrentIndex();
        SelectedItem uri = null;
        if (customUris != null) {
            uri = customUris.get(videoList.get(index).id);
        }
        return uri;
    }

    /**
     * Changes only the flag of an existing override; with none nothing happens.
     */
    public void setOverrideEnabled(boolean oep) {
        SelectedItem selectedItem = getCurrentOverride();
        if (selectedItem != null) {
            selectedItem.selected = oep;
        }
    }

    private void clearCustomUris() {
        customUris = null;
    }

    /**
     * A controller dropped by clearState is recreated here, so callers don't need to check the
     * holder.
     */
    public PlaybackControls getPlayer() {
        if (playerHolder == null) {
            playerHolder = new PlayerController(this);
        }
        return playerHolder.getPlayer();
    }

    public long getCurrentPosition2() {
        return getPlayer().getCurrentPosition();
    }

    /**
     * Seeks only when the saved position is past 1000 ms and more than 5000 ms remain. Example:
     * duration 60000 and saved 30000 leave 30000, so it seeks; saved 58000 leaves 2000, so the
     * video plays from where the player started it.
     */
    private void seekToSavedPosition(long playerDuration, Long videoId) {
        if (!ListUtils.isEmpty(videoList)) {
            Long savedPos = savedPositions.get(videoId);
            if (savedPos != null) {
                long diff = playerDuration - savedPos;
                Logger.debug("resumeVideo()- Video Duration: " + playerDuration + ", Playback Pos:" + savedPos + ", Diff: " + diff);
                if ((savedPos > 1000L) && (diff > 5000L)) {
                    getPlayer().seekTo(savedPos);
                }
            }
        }
    }

    /**
     * Uses the duration stored in the list, not the player's, and skips videos shorter than
     * resumeStartMs or any video when resuming is off.
     */
    private void resumePlaybackFromPreviousPosition(int videoIndex) {
        Trace resumePlaybackTrace = FirebasePerformance.startTrace("PlayerService: resumePlaybackFromPreviousPosition");

        if (resumeEnabled) {
            if (!ListUtils.isEmpty(videoList)) {
                long playerDuration = videoList.get(videoIndex).duration;
                Long videoId = videoList.get(videoIndex).id;
                if (playerDuration >= resumeStartMs) {
                    seekToSavedPosition(playerDuration, videoId);
                }
            }
        }
        resumePlaybackTrace.stop();
    }

    /**
     * Seeks, then resets the controls, restarting their hide timer.
     */
    public void seekToPosition(long pos) {
        if (getPlayer() != null) {
            getPlayer().seekTo(pos);
            hideControlsNow();
        }
    }

    private void hideControlsView() {
        if (playerUi != null) {
            playerUi.showControls(false, false);
        }
    }

    private void hideControlsNow() {
        if (playerUi != null) {
            playerUi.resetControls();
        }
    }

    /**
     * Mode 1 enters the foreground and sets the notification's ongoing flag; mode 2 only schedules
     * an update. Nothing happens until a notification has been posted.
     */
    private void startForegroundNotification() {
        if (notificationHelper != null && notification != null) {
            Logger.debug("Start Forground");
            if (playMode == 1) {
                startForeground(1, notification);
                notificationHelper.setOngoing(true);
            } else if (playMode == 2) {
                updateNotification();
            }
        }
    }

    /**
     * On Ijk the navigator moves and restartPlayback moves to Exo at that item; on Exo the item
     * starts and keeps playing only if the player was playing.
     */
    public void seekToPlaylistItem(int position) {
        if (playerHolder.isIjkPlayer()) {
            playlist.setPosition(position);
            restartPlayback(false, false);
        } else {
            getPlayer().playAt(position, isPlayerPlaying());
        }
    }

    /**
     * In states 1 and 6, mode 1 leaves the foreground but keeps its notification
     * (stopForeground(false)) and clears its ongoing flag; mode 2 only updates it.
     */
    private void updateForegroundState() {
        if (playerState == 6 || playerState == 1) {
            if (notificationHelper != null) {
                Logger.debug("");
                if (playMode == 1) {
                    stopForeground(false);
                    notificationHelper.setOngoing(false);
                } else if (playMode == 2) {
                    updateNotification();
                }
            }
        }
    }

    private void updateNotification() {
        if (notificationHelper != null && notification != null) {
            notificationHelper.scheduleUpdate();
        }
    }

    private void saveAndStop() {
        savePlaybackPosition();
        shutdownService();
    }

    /**
     * Persists the in-memory position of the item current at the last transition, looked up by
     * lastVideoId, with the name taken from the navigator at lastIndex. onMediaItemTransition
     * calls it before updating lastVideoId, so it writes the item being left.
     */
    private void saveCurrentPosition() {
        if (lastVideoId != null && lastVideoId != 0L) {
            Long pos = savedPositions.get(lastVideoId);
            if (pos != null) {
                storePlaybackPosition(lastVideoId, playlist.getItemAt(lastIndex).videoName, pos);
            }
        }
    }

    /**
     * Persists the player's live position for the current item; items without an id are skipped.
     */
    private void savePlaybackPosition() {
        if (!MediaHelper.isEmptyList(videoList)) {
            final VideoSong videoSong = videoList.get(getCurrentIndex());
            Long videoKey = videoSong.id;
            if (videoKey != null)
                storePlaybackPosition(videoKey, videoSong.videoName, getCurrentPosition2());
        }
    }

    /**
     * Builds one LastPlayState row and hands it to the playback repository.
     */
    private void storePlaybackPosition(long videoId, String videoPath, Long savedPosition) {
        LastPlayState position = new LastPlayState();
        position.videoId = videoId;
        position.videoName = videoPath;
        position.position = savedPosition;
        playbackRepository.save(position);
        Logger.debug("savePlaybackPosition: " + position.toString());
    }

    /**
     * Acts only on the Exo engine. The current index goes into the navigator before the Exo player
     * is released, then the Ijk player gets the navigator, its repeat mode, its position and the
     * saved resume position. The view is attached except in mode 1 (background).
     */
    private void switchToIjkPlayer() {
        if (playerHolder.isExoPlayer()) {
            playlist.setPosition(getPlayer().getCurrentIndex());
            resetPlayer();
            playerHolder.switchToIjkPlayer();
            if (playMode != 1) {
                attachPlayerView(rootView);
            }
            getPlayer().setPlaylist(playlist);
            getPlayer().setRepeatMode(playlist.getRepeatMode());
            getPlayer().playAt(playlist.getPosition(), isPlayerPlaying());
            resumePlaybackFromPreviousPosition(playlist.getPosition());
        }
    }

    /**
     * Acts only on the Ijk engine and moves back to Exo. listDirty installs the navigator as a new
     * playlist and plays from currentIndex; otherwise the player is prepared and resumes at the
     * navigator position. brokenController switches engines without starting playback, as
     * onPlayerError requests.
     */
    private void restartPlayback(boolean listDirty, boolean brokenController) {
        if (playerHolder.isIjkPlayer()) {
            resetPlayer();
            playerHolder.switchToExoPlayer();
            if (playMode != 1) {
                attachPlayerView(rootView);
            }
            getPlayer().setRepeatMode(playlist.getRepeatMode());
            if (!brokenController) {
                if (listDirty) {
                    getPlayer().setPlaylist(playlist);
                    getPlayer().playAt(currentIndex, true);
                } else {
                    getPlayer().prepare();
                    getPlayer().playAt(playlist.getPosition(), isPlayerPlaying());
                }
            }
        }
    }

    /**
     * Saves the current position, then advances only when the navigator has a next item; at the
     * end nothing changes.
     */
    private void moveToNextItem() {
        savePlaybackPosition();
        if (playlist.hasNext()) {
            playlist.moveNext();
            restartPlayback(false, false);
        }
    }

    /**
     * Inflates the popup layout with no parent, binds the player to it and replaces any controls
     * with popup controls.
     */
    private void showPipWindow2() {
        Logger.debug("PIP - showPipWindow()");

        View view = View.inflate(this, R.layout.pip_video_view, null);
        rootView = view;
        attachPlayerView(view);
        if (playerUi != null) {
            playerUi.dismiss();
        }
        playerUi = new PipController(view, new PlayerControlsListener());
        playerUi.resetControls();
    }

    public boolean isBackgroundPlay() {
        return backgroundPlay;
    }

    private long getPlayerDuration() {
        return getPlayer().getBufferedPosition();
    }

    public float getPlaybackSpeed() {
        if (getPlayer() != null) {
            return getPlayer().getPlaybackSpeed();
        }
        return 1.0F;
    }

    private boolean isPlayerPlaying() {
        return getPlayer().isPlaying();
    }

    private int getPlayerState() {
        return playerState;
    }

    /**
     * onNotificationStarted stores the posted notification and enters the foreground with it;
     * onNotificationStopped persists the last item's position and stops the service. Transport
     * buttons route to the same actions as the on-screen controls.
     */
    private PlayerNotificationManager.NotificationListener createNotificationListener() {
        return new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationStarted(int notificationId, Notification postedNotification) {
                PlayerService.this.notification = postedNotification;
                PlayerService.this.startForeground(notificationId, postedNotification);
            }

            @Override
            public void onNotificationStopped(int notificationId) {
                saveCurrentPosition();
                shutdownService();
            }

            @Override
            public void onNotificationStartFailed(int notificationId) {

            }

            @Override
            public void onNotificationUpdated(int notificationId, Notification updatedNotification) {

            }

            @Override
            public void onStop() {
                getPlayer().onStop();
            }

            @Override
            public void onNotificationUpdateFailed(int notificationId) {

            }

            @Override
            public void onNext() {
                skipToNext();
            }

            @Override
            public void onPause() {
                getPlayer().pause();
            }

            @Override
            public void onFastForward() {
                getPlayer().fastForward();
            }

            @Override
            public void onRewind() {
                getPlayer().rewind();
            }

            @Override
            public void onPrevious() {
                rewindOrPrevious();
            }

            @Override
            public void onPlay() {
                getPlayer().play();
            }
        };
    }

    /**
     * True when the Exo engine is current.
     */
    public boolean isPlayerInitialized() {
        return playerHolder.isExoPlayer();
    }

    /**
     * Supplies the notification's content: title and artist are both the video name at the
     * player's window index, and the artwork uri is that video's uri.
     */
    private class NotificationInfoProvider implements PlayerNotificationManager.PlayerState {
        @Override
        public String getTitle() {
            return getTitleAt(getPlayer().getWindowIndex());
        }

        @Override
        public String getSubtitle() {
            return null;
        }

        @Override
        public String getArtist() {
            return getTitleAt(getPlayer().getWindowIndex());
        }

        @Override
        public PendingIntent getContentIntent() {
            return buildPendingIntent();
        }

        /**
         * FLAG_IMMUTABLE is added on Android 12 (S) and later, where a PendingIntent must state
         * its mutability; request code 1 with FLAG_UPDATE_CURRENT replaces the extras of an
         * earlier matching one.
         */
        private PendingIntent buildPendingIntent() {
            int flags = MediaHelper.isSOrLater()
                    ? (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            Intent intent = buildPlayerIntent(true);
            return PendingIntent.getActivity(PlayerService.this, 1, intent, flags, null);
        }

        @Override
        public Uri getArtworkUri() {
            return getUriAt(getPlayer().getWindowIndex());
        }

        @Override
        public int getNextMediaIndex() {
            return getPlayer().getNextIndex();
        }

        @Override
        public boolean isPlaying() {
            return isPlayerPlaying();
        }

        @Override
        public long getCurrentPosition() {
            return getPlayer().getCurrentPosition();
        }
    }

    /**
     * Copies the service intent's extras, or starts from an empty bundle, and forces KEY_PLAY_MODE
     * to 0 so the activity opened from the notification runs in activity mode.
     */
    private Intent buildPlayerIntent(boolean restoreActivity) {
        Intent intent = new Intent(PlayerService.this, PlayerActivity.class);
        intent.putExtra("SOURCE", getClass().getSimpleName());
        intent.putExtra("KEY_SWITCH_BETWEEN_PLAYER_MODE", restoreActivity);
        Bundle bundle = serviceIntent != null ? serviceIntent.getExtras() : null;
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("KEY_PLAY_MODE", 0);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public void deleteVideoRecord(Long video) {
        videoRepository.deleteVideo(video);
    }

    public boolean isVideoFavorite(Long videoId) {
        return videoRepository.isFavourite(videoId);
    }

    public int getCurrentIndex() {
        return getPlayer().getCurrentIndex();
    }

    public void bindActivity(Activity activity) {
        if (getPlayer() != null) {
            getPlayer().attachActivity(activity);
        }
    }

    public EqualizerHelper getEqualizerHelper() {
        return equalizerHelper;
    }

    @Override
    public PlaylistNavigator<VideoSong> getPlaylist() {
        return playlist;
    }

    /**
     * Stops, then releases the current engine before the controller switches engines.
     */
    private void resetPlayer() {
        getPlayer().stop();
        getPlayer().release();
    }

    /**
     * Runs on each change of media item. Before lastVideoId moves to the new item,
     * saveCurrentPosition persists the one being left. On automatic transitions the finished
     * item's saved position is deleted, and a new index with auto-play off pauses and reports
     * state 4. Example: lastIndex 2, window index 3, auto-play off: pause, then handleEnd.
     */
    @Override
    public void onMediaItemTransition(int reason) {
        int c_index = getCurrentIndex();
        Logger.debug("Current Index: " + c_index + ", Playlist current index: " + playlist.getPosition());
        hideControlsNow();
        saveCurrentPosition();
        if (!ListUtils.isEmpty(videoList) && videoList.size() > c_index) {
            Long videoId = videoList.get(c_index).id;
            if (videoId != null) {
                lastVideoId = videoId;
            } else {
                lastVideoId = 0L;
            }
            removeCallbacksAndSchedule();
            updateNotification();

            // 0: automatic transition, 1: seek
            if (reason == 0) {
                // Index -1 means there is no previous item, so nothing is deleted.
                int n_index = getPlayer().getPreviousIndex();
                if (n_index != -1 && videoList.get(n_index).id != null) {
                    playbackRepository.delete(videoList.get(n_index).id);
                }

                if (lastIndex == getPlayer().getWindowIndex()) {
                    Logger.debug("Repeating the same playlist item automatically.");
                } else {
                    Logger.debug("Moved to next playlist item automatically");
                    if (!hasNext()) {
                        pauseCurrent();
                        onPlayerStateChanged(4);
                    }
                }
            } else if (reason == 1) {
                if (lastIndex == getPlayer().getWindowIndex()) {
                    Logger.debug("Seek within current playlist item");
                } else {
                    Logger.debug("Seek to another playlist item (e.g. skipping to next or previous)");
                }
            }
            lastIndex = getPlayer().getWindowIndex();
        }
    }

    /**
     * Stores the state, then acts on it: 4 ends playback; 5 enters the foreground, shows playing,
     * starts the position monitor and ends a hardware decoder retry; 1 and 6 drop the foreground,
     * show paused and stop the monitor. Other values are only stored.
     */
    @Override
    public void onPlayerStateChanged(int state) {
        Logger.debug("Previous: " + playerState + ", Now: " + state);
        playerState = state;

        switch (state) {
            case 4:
                handleEnd();
                break;

            case 5:
                startForegroundNotification();
                setUiPlaying(true);
                removeCallbacksAndSchedule();
                hardwareCodecRetry = false;
                break;

            case 1:
            case 6:
                updateForegroundState();
                setUiPlaying(false);
                if (handler != null) {
                    handler.removeCallbacks(positionMonitor);
                }
                break;
        }
    }

    /**
     * In any mode other than 0 the service shuts down after telling the listener; in mode 0 only
     * the listener is told.
     */
    private void handleEnd() {
        if (listener != null) {
            listener.onPlaybackFinished();
        }
        if (playMode != 0) {
            shutdownService();
        }
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        // The equalizer follows the player's audio session; it is null after clearState.
        if (equalizerHelper != null) {
            equalizerHelper.setAudioSessionId(audioSessionId);
        }
    }

    /**
     * Exo errors log the source, renderer or unexpected exception with the item's uri; a malformed
     * URL clears the media, while every other Exo error falls back to Ijk. Ijk errors show a toast
     * by code and return to Exo without playing.
     */
    @Override
    public void onPlayerError(Exception ex) {
        Logger.debug("Current Index: " + getCurrentIndex() + ", Playlist current index: " + playlist.getPosition());
        String optionalUri = "";
        if (!MediaHelper.isEmptyList(videoList)) {
            // Stays empty when no list is loaded.
            optionalUri = videoList.get(getPlayer().getCurrentIndex()).uri.toString();
        }
        if (ex instanceof ExoPlaybackException) {
            ExoPlaybackException exoPlaybackException = (ExoPlaybackException) ex;
            switch (exoPlaybackException.type) {
                case 0: {
                    // source error
                    Throwable cause = exoPlaybackException.getSourceException().getCause();
                    Logger.logException(exoPlaybackException.getSourceException().getMessage() + ": " + optionalUri, exoPlaybackException);
                    if (cause instanceof MalformedURLException) {
                        MediaHelper.showToastRes(R.string.error_message_malformed_uri);
                        getPlayer().clearMedia();
                        removePositionMonitor();
                    } else {
                        // The hardware-codec toast only shows when the failure followed an
                        // explicit hardware decoder request.
                        if (hardwareCodecRetry)
                            MediaHelper.showToastRes(R.string.error_switching_to_hardware_codecs);
                        switchToIjkPlayer();
                    }
                    break;
                }
                case 1:
                    // renderer error
                    Logger.logException(exoPlaybackException.getRendererException().getMessage() + ": " + optionalUri, exoPlaybackException);
                    if (hardwareCodecRetry) {
                        MediaHelper.showToastRes(R.string.error_switching_to_hardware_codecs);
                    }
                    switchToIjkPlayer();
                    break;
                case 2:
                    // unexpected error
                    Logger.logException(exoPlaybackException.getUnexpectedException().getMessage() + ": " + optionalUri, exoPlaybackException);
                    if (hardwareCodecRetry) {
                        MediaHelper.showToastRes(R.string.error_switching_to_hardware_codecs);
                    }
                    switchToIjkPlayer();
                    break;
                default:
                    Logger.logException(exoPlaybackException.getMessage() + ": " + optionalUri, exoPlaybackException);
                    if (hardwareCodecRetry) {
                        MediaHelper.showToastRes(R.string.error_switching_to_hardware_codecs);
                    }
                    switchToIjkPlayer();
                    break;
            }
            // The retry ends with this error, and currentIndex follows the engine now in use.
            hardwareCodecRetry = false;

            currentIndex = getCurrentIndex();

        } else if (ex instanceof IjkException) {
            IjkException ijkException = (IjkException) ex;
            int whatErrorFormat = ijkException.getErrorCode();
            switch (whatErrorFormat) {
                case -1007:
                    Logger.logException("MEDIA_ERROR_MALFORMED: " + optionalUri, ijkException);
                    MediaHelper.showToastRes(R.string.error_message_malformed_uri);
                    break;
                case -1010:
                    Logger.logException("MEDIA_ERROR_UNSUPPORTED: " + optionalUri, ijkException);
                    MediaHelper.showToastRes(R.string.error_message_unknown);
                    break;
                case -1004:
                    Logger.logException("MEDIA_ERROR_IO: " + optionalUri, ijkException);
                    MediaHelper.showToastRes(R.string.error_message_unknown);
                    break;
                default:
                    Logger.logException("MEDIA_ERROR_UNKNOWN: " + optionalUri, ijkException);
                    MediaHelper.showToastRes(R.string.error_message_unknown);
                    break;
            }

            // Back on Exo without starting playback; the player is reset and the position monitor
            // stops.
            restartPlayback(false, true);
            getPlayer().reset();
            removePositionMonitor();
        }
    }

    /**
     * Runs the per-item work once for each new position value: speed back to 1 on player and
     * controls, title, resume from the saved position, view count, listener and notification. The
     * forced-extension check runs before that, on every call.
     */
    @Override
    public void onPositionDiscontinuity(long position) {
        Logger.debug("Current Index: " + getCurrentIndex() + ", Playlist current index: " + playlist.getPosition());

        hideControlsNow();
        checkForcedIjkPlayer();

        if (position != lastSeenPosition) {
            setPlayerVolume(1f);
            setVolume(1f);
            int index = getPlayer().getCurrentIndex();
            updateTitleForIndex(index);
            resumePlaybackFromPreviousPosition(index);
            recordViewCount();

            if (listener != null) {
                listener.onVideoIndexChanged(index);
            }
            lastSeenPosition = position;
            updateNotification();
        }
    }

    /**
     * Forwards the value to the player as its playback speed.
     */
    public void setPlayerVolume(float volume) {
        if (getPlayer() != null) {
            getPlayer().setPlaybackSpeed(volume);
        }
    }

    /**
     * The navigator advances only when it has a next item and auto-play is on; otherwise playback
     * ends through handleEnd. restartPlayback moves to Exo only from the Ijk engine.
     */
    @Override
    public void onPlaylistCompleted() {
        savePlaybackPosition();
        if (playlist.hasNext() && hasNext()) {
            playlist.moveNext();
            restartPlayback(false, false);
        } else {
            handleEnd();
        }
    }

    /**
     * Calls the service makes to its single attached client; every call site checks for null
     * first.
     */
    public interface PlayerEventListener {
        void showPlaybackSpeedDialog(float currentPlaybackSpeed, PlaybackSpeedDialog.OnSpeedChangeListener speedChangeListener);

        void onVideoDataChanged();

        void changeControlsView(int visibilityOption);

        void requestOverlayPermission();

        void onClose();

        void setTitle(String title);

        void onPlaybackFinished();

        void onMoreOptions();

        void onVideoIndexChanged(int index);

        void setViewMode(int viewMode);

        void onServiceDestroyed();

        void saveViewMode(int viewMode);

        void setVideoList(List<VideoSong> videoList);

        void onFavouriteToggled();
    }

    /**
     * Records the player's current position in savedPositions for the current item. It reschedules
     * first, so an item without an id still keeps the loop running. Only memory is updated; the
     * database is written by the save methods.
     */
    private class PositionMonitor implements Runnable {
        @Override
        public void run() {
            Logger.debug("PlaybackPositionMonitor.run()");
            if (getPlayer() != null && !ListUtils.isEmpty(videoList)) {
                removeCallbacksAndSchedule();

                Long videoId = videoList.get(getPlayer().getCurrentIndex()).id;
                if (videoId == null)
                    return;
                LastPlayState position = new LastPlayState();
                position.videoId = videoId;
                position.position = getPlayer().getCurrentPosition();
                savedPositions.put(position.videoId, position.position);
            }
        }
    }

}
