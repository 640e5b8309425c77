/*
 * Adapts one ExoPlayer to the service's PlaybackControls contract. The whole play list is loaded
 * as media items tagged with their songs, and the player's listener callbacks are turned into the
 * service's numeric codes. Item transitions mirror the new window index into the PlaylistNavigator
 * and arm a pending discontinuity. A task posted on the main looper reports it, with the audio
 * session id, once the player is ready. A play-when-ready flag is saved on stop and onStop and
 * restored on onStart, and the chosen resize mode is kept so a view attached later gets it.
 */
package app.player2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.videolist.model.VideoSong;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

import app.media3.PlaylistNavigator;
import app.player.AudioTrackDialog;
import app.util.MediaHelper;
import kotlin.Pair;

/**
 * The primary player: an ExoPlayer holding the whole play list. It reports to the service in the
 * service's codes: 5 playing, 6 not playing, 1 idle, 4 the list ended; item transitions (0
 * automatic, 1 seek, 2 a new list) and, once the new item is ready, a position discontinuity.
 */
public final class ExoPlaybackControls implements PlaybackControls, Player.EventListener {
    /**
     * Ten seconds per seekForward or seekBackward step.
     */
    private static final long SEEK_STEP_MS = 10000L;

    private final PlaybackCallback callback;
    private final SimpleExoPlayer player;
    private PlaylistNavigator<VideoSong> playlist;
    private PlayerView playerView;
    private Activity activity;
    private int playerMode;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    /**
     * The play-when-ready flag saved by saveResumeState and reapplied by restoreResumeState; it
     * starts true so the first onStart plays.
     */
    private boolean resumeWhenStarted = true;
    /**
     * Grows by one per report, so the first discontinuity is reported as 1.
     */
    private long discontinuityCount;
    /**
     * Set by each item transition and cleared once its report is made, so each transition is
     * reported at most once.
     */
    private boolean discontinuityPending;
    /**
     * Main-looper handler, so reports run after the player callback that posted them has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable discontinuityTask = this::reportDiscontinuity;

    public ExoPlaybackControls(PlaybackCallback callback) {
        this.callback = callback;
        this.player = new SimpleExoPlayer.Builder(CommonApp.getContext()).build();
        // Registering here means every listener callback below concerns this one player for the
        // instance's whole life.
        this.player.addListener(this);
    }

    @Override
    public void attachView(View view) {
        // Unhooks the previous view so it stops rendering this player; passing null only detaches.
        if (playerView != null && playerView != view) {
            playerView.setPlayer(null);
        }
        // Any non-null view must be a PlayerView, or the cast throws.
        playerView = (PlayerView) view;
        if (playerView != null) {
            playerView.setPlayer(player);
            playerView.setResizeMode(resizeMode);
        }
    }

    @Override
    public void prepare() {
        player.prepare();
    }

    @Override
    public void next() {
        player.next();
    }

    @Override
    public void seekForward() {
        long duration = getDuration();
        long target = player.getCurrentPosition() + SEEK_STEP_MS;
        // Clamps to the end when the duration is known: at 55000 of 60000 ms the seek goes to
        // 60000. With duration 0 (unknown) no clamp applies.
        player.seekTo(duration > 0 ? Math.min(target, duration) : target);
    }

    @Override
    public void seekBackward() {
        // Clamps at the start: at 4000 ms the seek goes to 0.
        player.seekTo(Math.max(0L, player.getCurrentPosition() - SEEK_STEP_MS));
    }

    @Override
    public void previous() {
        player.previous();
    }

    @Override
    public void stop() {
        // The flag is saved first so a later onStart restores it.
        saveResumeState();
        player.stop();
    }

    @Override
    public void pausePlayback() {
        pause();
    }

    @Override
    public void pause() {
        player.pause();
    }

    /**
     * Lets go of the view only: the service keeps playing (background mode) after its screen or
     * window is gone. {@link #destroy()} releases the player.
     */
    @Override
    public void release() {
        if (playerView != null) {
            playerView.setPlayer(null);
            playerView = null;
        }
    }

    @Override
    public void destroy() {
        // Dropping the pending report first keeps it from running against a released player.
        handler.removeCallbacks(discontinuityTask);
        release();
        player.release();
    }

    @Override
    public void seekTo(long position) {
        player.seekTo(position);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        long duration = player.getDuration();
        // C.TIME_UNSET, given while the duration is unknown, becomes 0, which seekForward reads as
        // unknown.
        return duration == C.TIME_UNSET ? 0L : duration;
    }

    @Override
    public void onViewDetached() {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void setPlaylist(PlaylistNavigator<VideoSong> playlist) {
        this.playlist = playlist;
        List<MediaItem> items = new ArrayList<>();
        if (playlist != null && playlist.getItems() != null) {
            for (VideoSong song : playlist.getItems()) {
                // Each item carries its song as its tag.
                items.add(new MediaItem.Builder().setUri(song.uri).setTag(song).build());
            }
        }
        // Starts at the navigator's position at 0 ms; a null navigator gives an empty list at
        // index 0.
        player.setMediaItems(items, playlist != null ? playlist.getPosition() : 0, 0L);
    }

    @Override
    public int getIndex() {
        return getCurrentIndex();
    }

    @Override
    public int getCurrentIndex() {
        return player.getCurrentWindowIndex();
    }

    @Override
    public int getNextIndex() {
        int count = player.getMediaItemCount();
        int index = player.getCurrentWindowIndex();
        if (index + 1 < count) return index + 1;
        // Past the last item only REPEAT_MODE_ALL wraps: with 3 items at index 2 it gives 0,
        // otherwise -1. An empty list always gives -1.
        return player.getRepeatMode() == Player.REPEAT_MODE_ALL && count > 0 ? 0 : -1;
    }

    @Override
    public int getPreviousIndex() {
        int count = player.getMediaItemCount();
        int index = player.getCurrentWindowIndex();
        if (index > 0) return index - 1;
        // Before the first item only REPEAT_MODE_ALL wraps: with 3 items at index 0 it gives 2. An
        // empty list gives -1.
        return player.getRepeatMode() == Player.REPEAT_MODE_ALL && count > 0 ? count - 1 : -1;
    }

    @Override
    public void onIndexChanged(int position) {
    }

    @Override
    public void onPlaylistCompleted(int mode) {
    }

    @Override
    public void playSongAt(int position, boolean forcePlayImmediately) {
        // Reloads the navigator's items when the player holds none, such as after clearMedia, so
        // the seek has a target.
        if (player.getMediaItemCount() == 0 && playlist != null) {
            setPlaylist(playlist);
        }
        player.setPlayWhenReady(forcePlayImmediately);
        // The position is a window index; playback starts at 0 ms of it.
        player.seekTo(position, 0L);
        // A stopped or never prepared player stays idle until prepared.
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            player.prepare();
        }
    }

    @Override
    public void onVideoReady() {
    }

    @Override
    public void onStart() {
        restoreResumeState();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
        // Saving comes before pausing; in the reverse order the saved flag would always be false.
        saveResumeState();
        pause();
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        player.setRepeatMode(repeatMode);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        player.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public float getPlaybackSpeed() {
        return player.getPlaybackParameters().speed;
    }

    @Override
    public void showAudioTrackDialog(Activity activity) {
        // The activity is kept and must be a FragmentActivity, since the dialog is shown through
        // its support fragment manager.
        this.activity = activity;
        TrackGroupArray groups = player.getCurrentTrackGroups();
        List<Pair<Integer, String>> tracks = new ArrayList<>();
        int selected = -1;
        // Each group is judged by its first format. The index i stored with a track is its group
        // index, which the dialog callback uses again.
        for (int i = 0; i < groups.length; i++) {
            Format format = groups.get(i).getFormat(0);
            // The video and text groups are no audio track; a track with no language shows unnamed.
            if (format.sampleMimeType == null || !format.sampleMimeType.startsWith("audio/")) continue;
            tracks.add(new Pair<>(i, format.language == null ? "" : format.language));
            // Marks the group whose first format is the same object the player is now using, or
            // leaves -1.
            if (format == player.getAudioFormat()) selected = i;
        }
        if (tracks.isEmpty()) {
            MediaHelper.showToastMessage("Audio tracks not found");
            return;
        }
        // The chosen track is applied as the preferred audio language of the track selector.
        new AudioTrackDialog(selected, tracks, trackIndex -> player.getTrackSelector().setParameters(
                player.getTrackSelector().buildUponParameters().setPreferredAudioLanguage(groups.get(trackIndex).getFormat(0).language)))
                .show(((FragmentActivity) activity).getSupportFragmentManager(), "AudioSelectionDialog");
    }

    @Override
    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    @Override
    public void syncPlayingState() {
    }

    @Override
    public boolean isPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    @Override
    public void saveResumeState() {
        resumeWhenStarted = player.getPlayWhenReady();
    }

    @Override
    public void restoreResumeState() {
        player.setPlayWhenReady(resumeWhenStarted);
    }

    /** 0 best fit, 1 crop, 2 stretch. */
    @Override
    public void setAspectRatioMode(int mode) {
        switch (mode) {
            case 1:
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
                break;
            case 2:
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                break;
            // Any mode other than 1 or 2 falls back to fit.
            default:
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                break;
        }
        // Without a view the mode waits in resizeMode for attachView.
        if (playerView != null) {
            playerView.setResizeMode(resizeMode);
        }
    }

    @Override
    public void play() {
        // Preparing first lets play resume after stop or reset, which leave the player idle.
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            player.prepare();
        }
        player.play();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void reset() {
        player.stop();
    }

    @Override
    public void clearMedia() {
        // Unlike reset, this empties the list, so playSongAt later reloads it from the navigator.
        player.clearMediaItems();
    }

    @Override
    public void setPlayerMode(int playerMode) {
        this.playerMode = playerMode;
    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // ENDED maps to 4 and IDLE to 1; BUFFERING reports nothing.
        if (state == Player.STATE_ENDED) {
            callback.onPlayerStateChanged(4);
        } else if (state == Player.STATE_IDLE) {
            callback.onPlayerStateChanged(1);
        } else if (state == Player.STATE_READY && discontinuityPending) {
            // A transition that arrived before the item was ready is reported here, once the
            // player reaches READY.
            handler.post(discontinuityTask);
        }
    }

    /** Runs after an item transition has been handled: a ready item is new to the service. */
    private void reportDiscontinuity() {
        // Checked again when the task runs, since the state may have left READY or another task
        // may have reported first.
        if (discontinuityPending && player.getPlaybackState() == Player.STATE_READY) {
            discontinuityPending = false;
            // The session id goes out before the counter, so the service has it when it handles
            // the discontinuity.
            callback.onAudioSessionId(player.getAudioSessionId());
            callback.onPositionDiscontinuity(++discontinuityCount);
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // 5 while playing, 6 otherwise, including pauses, buffering and the end.
        callback.onPlayerStateChanged(isPlaying ? 5 : 6);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        if (playlist != null) {
            // Keeps the navigator's position equal to the player's window index.
            playlist.setPosition(player.getCurrentWindowIndex());
        }
        // Drops an earlier unreported task, so back-to-back transitions give one report.
        handler.removeCallbacks(discontinuityTask);
        discontinuityPending = true;
        // If the item is already ready, this task reports it; otherwise the READY branch of
        // onPlaybackStateChanged posts it again.
        handler.post(discontinuityTask);
        int transition;
        // AUTO and REPEAT become 0, SEEK becomes 1, and anything else, such as a playlist change,
        // becomes 2.
        if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO || reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) {
            transition = 0;
        } else if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_SEEK) {
            transition = 1;
        } else {
            transition = 2;
        }
        callback.onMediaItemTransition(transition);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        callback.onPlayerError(error);
    }
}
