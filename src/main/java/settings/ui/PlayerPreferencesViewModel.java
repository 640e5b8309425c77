/*
 * Exposes the player settings screen's values as a view model and forwards each getter and setter
 * straight to one ConnectionChecker instance. getPlayerSkinName is the only method that adds work:
 * it maps the stored skin index to a display name from a resource array.
 */
package settings.ui;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.dorviren.musicophile.R;

import java.util.List;

import app.settings.ConnectionChecker;

public class PlayerPreferencesViewModel extends AndroidViewModel {
    /**
     * Created along with the view model, so the same instance serves every call for as long as the
     * view model lives, including across configuration changes.
     */
    private ConnectionChecker prefs = new ConnectionChecker();

    public PlayerPreferencesViewModel(Application application) {
        super(application);
    }

    public int getResumeMode() {
        return this.prefs.getResumePlaybackKey();
    }

    public List<String> getBottomNavOptions() {
        return this.prefs.getBottomNavOptions();
    }

    public String getPlayerSkinName() {
        // The stored skin value is used directly as an index into the player_skins array, so it
        // must lie between 0 and the array length minus one, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        return getApplication().getResources().getStringArray(R.array.player_skins)[this.prefs.getPlayerSkin()];
    }

    public boolean isAutoNightMode() {
        return this.prefs.isAutoNightMode();
    }

    public boolean isRememberEqualizer() {
        return this.prefs.isEqRememberEqSettings();
    }

    public boolean isShowRecentVideos() {
        return this.prefs.isShowRecentVideosSection();
    }

    public boolean isSwipeGestureEnabled() {
        return this.prefs.isSwipeGesture();
    }

    public boolean isSaveBrightnessLevel() {
        return this.prefs.isSaveBrightnessLevel();
    }

    public boolean isAutoPlayNext() {
        return this.prefs.isAutoPlayNext();
    }

    public void setAutoNightMode(boolean flag) {
        this.prefs.setAutoNightMode(flag);
    }

    public void setRememberEqualizer(boolean flag) {
        this.prefs.setEqRememberEqSettings(flag);
    }

    public void setShowRecentVideos(boolean flag) {
        this.prefs.setShowRecentVideosSection(flag);
    }

    public void setSwipeGesture(boolean flag) {
        this.prefs.setSwipeGesture(flag);
    }

    public void setSaveBrightnessLevel(boolean flag) {
        this.prefs.setSaveBrightnessLevel(flag);
    }

    public void setAutoPlayNext(boolean flag) {
        this.prefs.setAutoPlayNext(flag);
    }

    /**
     * Takes a single String while getBottomNavOptions returns a List<String>, so any conversion
     * between the two happens inside ConnectionChecker.
     */
    public void setBottomNavOptions(String val) {
        this.prefs.setBottomNavOptions(val);
    }

    /**
     * Writes the same default-orientation setting that getOrientation reads.
     */
    public void setOrientation(int index) {
        this.prefs.setDefaultOrientation(index);
    }

    public void setResumeMode(int val) {
        this.prefs.setResumePlaybackKey(val);
    }

    public int getOrientation() {
        return this.prefs.getDefaultOrientation();
    }

    public int getBackgroundPlayMode() {
        return this.prefs.getBackgroundPlayMode();
    }
}
