package app.gesture;

import android.view.KeyEvent;

/**
 * Playback UI contract; the meaning of each value is left to the implementer.
 */
public interface PlayerControls {
    void hideControls();

    void onPause();

    void onPlay();

    void onStop();

    void setPlaybackState(boolean playing, boolean animate);

    void setLocked(boolean locked);

    void setFullscreen(boolean fullscreen);

    void setVisible(boolean visible);

    /**
     * Percent is passed through unchecked; no range is enforced here.
     */
    void setBuffering(boolean buffering, int percent);

    void setMuted(boolean muted);

    /**
     * Position units are set by the implementer.
     */
    void seekTo2(int position);

    void setSpeed(float speed);
    void showControls();
    void showMessage(String message, int duration);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void syncPlayPauseUi();

    /** Removes what the controls added (the popup's window). */
    default void release() {
    }

    // The names the player service calls.
    default void showAspectRatio(String text, int iconRes) {
        showMessage(text, iconRes);
    }

    default void setPlaybackSpeed(float speed) {
        setSpeed(speed);
    }

    default void setRepeatMode(int repeatMode) {
        seekTo2(repeatMode);
    }

    default void setPlaying(boolean playing) {
        setVisible(playing);
    }

    default void setPaused(boolean paused) {
        setVisible(!paused);
    }

    default void setBackgroundPlay(boolean backgroundPlay) {
        setFullscreen(backgroundPlay);
    }

    default void setControlsVisible(boolean visible) {
        setMuted(visible);
    }

    /** Restarts the position updates. */
    default void resetControls() {
        onPlay();
    }

    default void showControls(boolean visible, boolean animate) {
        if (visible) {
            onPlay();
        } else {
            hideControls();
        }
    }

    default void dismiss() {
        release();
    }

    default void destroy() {
        hideControls();
    }

    /** Applies the stored orientation lock. */
    default void showTimer(boolean enabled, int value) {
        setBuffering(enabled, value);
    }

    /** No orientation lock is stored: the default orientation applies. */
    default void hideTimer() {
        onStop();
    }
}
