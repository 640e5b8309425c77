/*
 * Contract between a player and its on-screen controls. Default methods map the alternate names
 * the player service uses onto the core methods, so an implementer only has to supply the abstract
 * ones.
 */
package app.gesture;

import android.view.KeyEvent;

/**
 * Playback UI contract.
 */
public interface PlayerControls {
    void hideControls();

    void onPause();

    void onPlay();

    void applyDefaultOrientation();

    void setPlaybackState(boolean playing, boolean animate);

    void setLocked(boolean locked);

    void setBackgroundPlay(boolean backgroundPlay);

    void setPlaying(boolean playing);

    void lockOrientation(boolean locked, int orientation);

    void setControlsVisible(boolean keepShown);

    void setRepeatMode(int repeatMode);

    void setSpeed(float speed);
    void showControls();
    void showMessage(String message, int iconRes);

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

    default void setPaused(boolean paused) {
        // Inverts the flag: setPaused(true) becomes setPlaying(false).
        setPlaying(!paused);
    }

    /** Restarts the position updates. */
    default void resetControls() {
        onPlay();
    }

    /**
     * animate is ignored, and showing goes through onPlay rather than showControls.
     */
    default void showControls(boolean visible, boolean animate) {
        if (visible) {
            onPlay();
        } else {
            hideControls();
        }
    }

    default void dismiss() {
        // Delegates to release, which does nothing by default.
        release();
    }

    default void destroy() {
        hideControls();
    }
}
