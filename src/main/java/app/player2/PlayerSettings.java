package app.player2;

/**
 * What the player screen remembers while the service lives: the orientation lock (the timer
 * fields), the aspect index and whether the controls stay shown.
 */
public final class PlayerSettings {
    private Boolean timerEnabled = Boolean.FALSE;
    private int timerValue;
    private int aspectRatioIndex;
    private boolean controlsVisible;

    public Boolean isTimerEnabled() {
        return timerEnabled;
    }

    public void setTimerEnabled(Boolean timerEnabled) {
        this.timerEnabled = timerEnabled;
    }

    public int getTimerValue() {
        return timerValue;
    }

    public void setTimerValue(int timerValue) {
        this.timerValue = timerValue;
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
