/*
 * Sets the contract between the service and its players: every method above the defaults must be
 * implemented, and each default maps an alias onto one of them. A player that implements only the
 * required methods gets play as prepare, isPlaying as isPlayWhenReady, destroy as release, and
 * both reset and clearMedia as stop. ExoPlaybackControls overrides all of these with direct player
 * calls.
 */
package app.player2;

import android.app.Activity;
import android.view.View;

import com.dorviren.musicophile.videolist.model.VideoSong;

import app.media3.PlaylistNavigator;

/**
 * A player the service drives: the primary {@link ExoPlaybackControls} or the ijk fallback
 * {@code app.player.VideoPlayerController}. The service calls the names of the second block; the
 * ijk player implements the first block, and the defaults lead one to the other.
 */
public interface PlaybackControls {
    void attachView(View view);

    void prepare();

    void next();

    void seekForward();

    void seekBackward();

    void previous();

    void stop();

    void pausePlayback();

    void pause();

    void release();

    void seekTo(long position);

    long getCurrentPosition();

    long getDuration();

    void onViewDetached();

    void onDetach();

    void setPlaylist(PlaylistNavigator<VideoSong> playlist);

    int getIndex();

    int getCurrentIndex();

    int getNextIndex();

    int getPreviousIndex();

    void onIndexChanged(int position);

    void onPlaylistCompleted(int mode);

    void playSongAt(int position, boolean forcePlayImmediately);

    void onVideoReady();

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void setRepeatMode(int repeatMode);

    void setPlaybackSpeed(float speed);

    float getPlaybackSpeed();

    void showAudioTrackDialog(Activity activity);

    long getBufferedPosition();

    void syncPlayingState();

    boolean isPlayWhenReady();

    void saveResumeState();

    void restoreResumeState();

    void setAspectRatioMode(int mode);

    /**
     * Forwards playWhenReady as playSongAt's forcePlayImmediately.
     */
    default void playAt(int position, boolean playWhenReady) {
        playSongAt(position, playWhenReady);
    }

    default void setPlayerView(View view) {
        attachView(view);
    }

    default void setResizeMode(int mode) {
        setAspectRatioMode(mode);
    }

    default void fastForward() {
        seekForward();
    }

    default void rewind() {
        seekBackward();
    }

    default int getWindowIndex() {
        return getCurrentIndex();
    }

    default void saveState() {
        saveResumeState();
    }

    default void play() {
        prepare();
    }

    /**
     * Play-when-ready stands in for actual playback unless overridden, so a buffering player reads
     * as playing.
     */
    default boolean isPlaying() {
        return isPlayWhenReady();
    }

    default void destroy() {
        release();
    }

    default void reset() {
        stop();
    }

    default void clearMedia() {
        stop();
    }

    /**
     * No-ops unless overridden; ExoPlaybackControls only stores the values.
     */
    default void setPlayerMode(int playerMode) {
    }

    default void attachActivity(Activity activity) {
    }

    /**
     * What a player reports to the service. The ijk player calls the names of the second block.
     */
    interface PlaybackCallback {
        PlaylistNavigator<VideoSong> getPlaylist();

        /**
         * ExoPlaybackControls sends 0 for an automatic or repeat transition, 1 for a seek and 2
         * otherwise.
         */
        void onMediaItemTransition(int reason);

        void onPlayerStateChanged(int state);

        void onAudioSessionId(int audioSessionId);

        void onPlayerError(Exception error);

        /**
         * ExoPlaybackControls passes a counter here, one higher per report, not a time.
         */
        void onPositionDiscontinuity(long position);

        void onPlaylistCompleted();

        /**
         * Each default forwards an alias name to one required method, so an implementation
         * supplies only the first block.
         */
        default void onStateChanged(int state) {
            onPlayerStateChanged(state);
        }

        default void onAudioSessionIdChanged(int audioSessionId) {
            onAudioSessionId(audioSessionId);
        }

        default void onError(Exception error) {
            onPlayerError(error);
        }

        default void onCompletion() {
            onPlaylistCompleted();
        }

        default void onDurationChanged(long duration) {
            // Passes the duration on as the discontinuity value.
            onPositionDiscontinuity(duration);
        }
    }
}
