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
}
