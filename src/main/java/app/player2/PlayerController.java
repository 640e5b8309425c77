package app.player2;

import app.player.VideoPlayerController;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds at most one live instance of each player and points the active player at one of them; both
 * players share the single listener given at construction.
 */
public final class PlayerController {
    private PlaybackControls activePlayer;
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
        setActivePlayer(player);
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
        setActivePlayer(this.primaryPlayer);
    }

    public void switchToIjkPlayer() {
        if (this.secondaryPlayer == null) {
            this.secondaryPlayer = new VideoPlayerController(this.listener);
        }
        setActivePlayer(this.secondaryPlayer);
    }

    private void setActivePlayer(PlaybackControls player) {
        this.activePlayer = player;
    }

    /**
     * After release, getPlayer returns null and both isExoPlayer and isIjkPlayer report
     * false until a switch method runs.
     */
    public void release() {
        this.activePlayer = null;
    }

    public PlaybackControls getPlayer() {
        return activePlayer;
    }

    public boolean isExoPlayer() {
        return activePlayer instanceof ExoPlaybackControls;
    }

    public boolean isIjkPlayer() {
        return activePlayer instanceof VideoPlayerController;
    }
}
