package app.player2;

import app.player.VideoPlayerController;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds at most one live instance of each player and points the active state at one of them; both
 * players share the single listener given at construction.
 */
public final class PlayerController {
    private PlaybackControls state;
    private ExoPlaybackControls primaryPlayer;
    private VideoPlayerController secondaryPlayer;
    private final PlaybackControls.PlaybackCallback listener;

    public PlayerController(PlaybackControls.PlaybackCallback playerListener) {
        Intrinsics.checkNotNullParameter(playerListener, "playerListener");
        this.listener = playerListener;
        initialize();
    }

    private void initialize() {
        ExoPlaybackControls player = new ExoPlaybackControls(listener);
        this.primaryPlayer = player;
        setState(player);
    }

    /**
     * Stops the secondary player before switching but keeps the instance, so a later
     * switchToIjkPlayer reuses it rather than building a new one.
     */
    public void switchToExoPlayer() {
        VideoPlayerController secondary = this.secondaryPlayer;
        if (secondary != null) {
            secondary.onStop();
        }
        // Only rebuilds the primary player when it is missing; an existing instance is reused as
        // is.
        if (this.primaryPlayer == null) {
            this.primaryPlayer = new ExoPlaybackControls(this.listener);
        }
        setState(this.primaryPlayer);
    }

    public void switchToIjkPlayer() {
        if (this.secondaryPlayer == null) {
            this.secondaryPlayer = new VideoPlayerController(this.listener);
        }
        setState(this.secondaryPlayer);
    }

    private void setState(PlaybackControls newState) {
        this.state = newState;
    }

    /**
     * After release, getPlayer returns null and both isExoPlayer and isIjkPlayer report
     * false until a switch method runs.
     */
    public void release() {
        this.state = null;
    }

    public PlaybackControls getPlayer() {
        return state;
    }

    public boolean isExoPlayer() {
        return state instanceof ExoPlaybackControls;
    }

    public boolean isIjkPlayer() {
        return state instanceof VideoPlayerController;
    }
}
