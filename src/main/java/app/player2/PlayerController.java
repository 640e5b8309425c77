package app.player2;

import app.player.VideoPlayerController;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds at most one live instance of each player and points the active state at one of them; both
 * players share the single listener given at construction.
 */
public final class PlayerController {
    private PlaybackControls state;
    private PrimaryPlayer primaryPlayer;
    private VideoPlayerController secondaryPlayer;
    private final PlaybackControls.PlaybackCallback listener;

    public PlayerController(PlaybackControls.PlaybackCallback playerListener) {
        Intrinsics.checkNotNullParameter(playerListener, "playerListener");
        this.listener = playerListener;
        initialize();
    }

    private void initialize() {
        PrimaryPlayer player = new PrimaryPlayer(listener);
        this.primaryPlayer = player;
        setState(player);
    }

    /**
     * Stops the secondary player before switching but keeps the instance, so a later
     * switchToSecondary reuses it rather than building a new one.
     */
    public void switchToPrimary() {
        VideoPlayerController secondary = this.secondaryPlayer;
        if (secondary != null) {
            secondary.onStop();
        }
        // Only rebuilds the primary player when it is missing; an existing instance is reused as
        // is.
        if (this.primaryPlayer == null) {
            this.primaryPlayer = new PrimaryPlayer(this.listener);
        }
        setState(this.primaryPlayer);
    }

    public void switchToSecondary() {
        if (this.secondaryPlayer == null) {
            this.secondaryPlayer = new VideoPlayerController(this.listener);
        }
        setState(this.secondaryPlayer);
    }

    private void setState(PlaybackControls newState) {
        this.state = newState;
    }

    /**
     * After reset, getState returns null and both isPrimaryActive and isSecondaryActive report
     * false until a switch method runs.
     */
    public void reset() {
        this.state = null;
    }

    public PlaybackControls getState() {
        return state;
    }

    public boolean isPrimaryActive() {
        return state instanceof PrimaryPlayer;
    }

    public boolean isSecondaryActive() {
        return state instanceof VideoPlayerController;
    }
}
