/*
 * Plain holder of screen settings with no logic. Values start unlocked, at 0 and hidden, and last
 * as long as the instance.
 */
package app.player2;

/**
 * What the player screen remembers while the service lives: the orientation lock, the aspect
 * index and whether the controls stay shown.
 */
public final class PlayerSettings {
    /**
     * Boxed, so the setter also accepts null, which the getter then returns.
     */
    private Boolean orientationLocked = Boolean.FALSE;
    private int lockedOrientation;
    private int aspectRatioIndex;
    private boolean controlsVisible;

    public Boolean isOrientationLocked() {
        return orientationLocked;
    }

    public void setOrientationLocked(Boolean orientationLocked) {
        this.orientationLocked = orientationLocked;
    }

    public int getLockedOrientation() {
        return lockedOrientation;
    }

    public void setLockedOrientation(int lockedOrientation) {
        this.lockedOrientation = lockedOrientation;
    }

    public int getAspectRatioIndex() {
        return aspectRatioIndex;
    }

    public void setAspectRatioIndex(int aspectRatioIndex) {
        this.aspectRatioIndex = aspectRatioIndex;
    }

    public boolean isControlsVisible() {
        return controlsVisible;
    }

    public void setControlsVisible(boolean controlsVisible) {
        this.controlsVisible = controlsVisible;
    }
}
