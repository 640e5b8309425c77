/*
 * Turns swipes, taps, key presses and button clicks on a video player into changes to volume,
 * window brightness, seek position and screen orientation, and shows a matching overlay for each.
 * A SwipeGestureHandler installed as the root view's touch listener calls back into the
 * SwipeCallback methods here. Vertical scrolls move the brightness bar and horizontal volume
 * scrolls move the volume bar; the fraction progress/progressMax then becomes the device volume or
 * the window brightness. A horizontal scroll only computes seekTarget, and onSeekEnd commits it.
 * Both bars share progressMax, which stays zero until the first layout change sets it from the
 * root view's size.
 */
package app.gesture;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import analytics.Analytics;
import app.extensions.ViewVisibility;
import app.util.Logger;
import app.util.MediaHelper;
import com.google.android.exoplayer2.ui.TimeBar;
import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;

public final class PlayerControls2 extends UiController implements SwipeGestureHandler.SwipeCallback {
    /**
     * Requested orientation captured when the controls are locked, so it can be reapplied on
     * unlock. Null means the activity was on FULL_SENSOR, so unlocking frees rotation again.
     */
    private Integer savedOrientation;
    private int volumeMax;
    /**
     * Shared maximum of both progress bars: 75% of the root view's shorter side in pixels, so a
     * 1080x1920 view gives 810.
     */
    private int progressMax;
    private final Activity activity;
    /**
     * Window brightness as a 0..1 fraction, or -1 to follow the system brightness, as
     * WindowManager.LayoutParams.screenBrightness defines.
     */
    private float screenBrightness;
    /**
     * Seek position in milliseconds computed during a horizontal swipe and sent to the listener by
     * onSeekEnd. It starts at -1 and keeps its last value between swipes.
     */
    private float seekTarget;
    private final ImageView volumeIcon;
    private final RelativeLayout volumeLayout;
    private final ProgressBar volumeBar;
    private final ImageView brightnessIcon;
    private final RelativeLayout brightnessLayout;
    private final ProgressBar brightnessBar;
    private final TextView volumeText;
    private final TextView brightnessText;
    private final ImageButton rotateButton;
    private final ImageButton pipButton;
    private final ImageButton audioButton;
    private final View extraControls;
    private final ImageView favouriteIcon;
    private final View favouriteLayout;
    private final ImageButton aspectRatioButton;

    public PlayerControls2(Activity activityContext, View view, UiController.Listener iListener) {
        super(view, iListener);
        this.activity = activityContext;
        this.screenBrightness = -1.0f;
        this.seekTarget = -1.0f;
        // A single listener instance serves every button and tells them apart by view id.
        ControlClickListener clickListener = new ControlClickListener();
        this.volumeIcon = view != null ? (ImageView) view.findViewById(R.id.volumeImageView) : null;
        this.volumeLayout = view != null ? (RelativeLayout) view.findViewById(R.id.volumeRelativeLayout) : null;
        this.volumeBar = view != null ? (ProgressBar) view.findViewById(R.id.volumeProgressBar) : null;
        this.brightnessIcon = view != null ? (ImageView) view.findViewById(R.id.brightnessImageView) : null;
        this.brightnessLayout = view != null ? (RelativeLayout) view.findViewById(R.id.brightnessRelativeLayout) : null;
        this.brightnessBar = view != null ? (ProgressBar) view.findViewById(R.id.brightnessProgressBar) : null;
        this.volumeText = view != null ? (TextView) view.findViewById(R.id.volume_text) : null;
        this.brightnessText = view != null ? (TextView) view.findViewById(R.id.brightness_text) : null;
        this.rotateButton = view != null ? (ImageButton) view.findViewById(R.id.rotate_screen) : null;
        this.pipButton = view != null ? (ImageButton) view.findViewById(R.id.play_in_pip) : null;
        this.audioButton = view != null ? (ImageButton) view.findViewById(R.id.play_in_audio) : null;
        this.extraControls = view != null ? view.findViewById(R.id.playerExtraControls) : null;
        this.favouriteIcon = view != null ? (ImageView) view.findViewById(R.id.imageViewFavourite) : null;
        this.favouriteLayout = view != null ? view.findViewById(R.id.imageViewFavouriteLayout) : null;
        this.aspectRatioButton = view != null ? (ImageButton) view.findViewById(R.id.aspect_ratio) : null;
        setLockButton(view != null ? (ImageButton) view.findViewById(R.id.control_lock) : null);
        if (this.aspectRatioButton != null) {
            this.aspectRatioButton.setOnClickListener(clickListener);
        }
        ImageButton lockButton = getLockButton();
        if (lockButton != null) {
            lockButton.setOnClickListener(clickListener);
        }
        ImageButton volumeOffButton = getVolumeOffButton();
        if (volumeOffButton != null) {
            volumeOffButton.setOnClickListener(clickListener);
        }
        if (this.rotateButton != null) {
            this.rotateButton.setOnClickListener(clickListener);
        }
        if (this.pipButton != null) {
            this.pipButton.setOnClickListener(clickListener);
        }
        if (this.audioButton != null) {
            this.audioButton.setOnClickListener(clickListener);
        }
        if (this.favouriteIcon != null) {
            this.favouriteIcon.setOnClickListener(clickListener);
        }
        // initListeners must run before resetAndShowControls, because it creates the gesture
        // handler and reads the volume and brightness starting values.
        initListeners();
        resetAndShowControls();
    }

    /**
     * Reads volumeMax and the stored brightness now, but bar positions wait for the layout
     * listener, because progressMax depends on the view's size.
     */
    private void initDimensions(View view) {
        this.volumeMax = getAudioHelper().getMaxVolume();
        this.screenBrightness = getStateHolder().getBrightnessLevel();
        if (view != null) {
            view.addOnLayoutChangeListener(new LayoutChangeListener());
        }
    }

    /**
     * Runs when the controls become locked: it saves the current orientation request and locks to
     * the current orientation, then schedules the lock button to hide.
     */
    private void hideControls2() {
        showControls(0L);
        saveAndLockOrientation();
        scheduleLockButtonHide();
    }

    /**
     * When locking, only a configuration of portrait or landscape leads to a lockOrientation call.
     * With undefined orientation or missing resources, nothing is requested, but the listener is
     * still notified with the current requested orientation.
     */
    private void setOrientationLock(boolean setLocked) {
        if (setLocked) {
            Resources resources = this.activity.getResources();
            Configuration configuration;
            Integer orientation = (resources == null || (configuration = resources.getConfiguration()) == null) ? null : Integer.valueOf(configuration.orientation);
            // Lock to the sensor variant of the current orientation
            if (orientation != null && orientation.intValue() == Configuration.ORIENTATION_PORTRAIT) {
                lockOrientation(setLocked, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else if (orientation != null && orientation.intValue() == Configuration.ORIENTATION_LANDSCAPE) {
                lockOrientation(setLocked, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            // Full sensor lets the device rotate freely again.
            lockOrientation(setLocked, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        // Listeners are notified twice on a lock, once inside lockOrientation and again here, with
        // the orientation the activity now reports.
        getListener().onOrientationLockChanged(setLocked, this.activity.getRequestedOrientation());
    }

    /**
     * FULL_SENSOR is the unlocked state, so it is stored as null. Any other value, such as a
     * sensorLandscape lock from the rotate button, is kept so restoreOrientation can reapply it.
     */
    private void saveAndLockOrientation() {
        if (this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
            this.savedOrientation = null;
        } else {
            this.savedOrientation = Integer.valueOf(this.activity.getRequestedOrientation());
        }
        setOrientationLock(true);
    }

    /**
     * Steps the volume by whole device units (±1 from the volume keys). The bar position is
     * converted to a device volume, the step is added and the result clamped to 0..volumeMax, then
     * the bar is written back. Example: progressMax 810, bar 405, volumeMax 15 gives 7.5, floored
     * to 7, plus 1 is 8. The bar becomes ceil(810·8/15) = 432, and the UI gets 0.533 and 8.
     */
    private void adjustVolume(float percentage) {
        ProgressBar volumeBar = this.volumeBar;
        if (volumeBar != null) {
            // Relies on the bar's max equal to progressMax; both are set together in
            // onLayoutChange.
            float volPercent = (float) volumeBar.getProgress() / this.progressMax;
            int currentVolume2 = (int) (this.volumeMax * volPercent) + (int) percentage;
            // Clamp to the device volume range
            if (currentVolume2 < 0) {
                currentVolume2 = 0;
            } else if (currentVolume2 > this.volumeMax) {
                currentVolume2 = this.volumeMax;
            }
            setVolume(currentVolume2);
            float volumeRatio = (float) currentVolume2 / this.volumeMax;
            // Rounding up keeps the bar at or just above the exact ratio, so reading it back on
            // the next press floors to the volume that was set.
            volumeBar.setProgress((int) Math.ceil(volumeBar.getMax() * volumeRatio));
            updateVolumeUi((float) volumeBar.getProgress() / this.progressMax, currentVolume2);
        } else {
            // With no volume bar, the step is added to the audio helper's current volume instead.
            setVolume((int) (getAudioHelper().getVolume() + percentage));
        }
    }

    /**
     * A null saved value unlocks through setOrientationLock(false). Otherwise the saved request is
     * applied directly as a lock.
     */
    private void restoreOrientation() {
        Integer orientation = this.savedOrientation;
        if (orientation == null) {
            setOrientationLock(false);
        } else {
            lockOrientation(true, orientation.intValue());
        }
    }

    /**
     * The swipe handler gets the root view and the stored swipe-gesture setting; it then becomes
     * the root view's touch listener.
     */
    private void initListeners() {
        setGestureListener(new SwipeGestureHandler(this, getRootView(), getStateHolder().isSwipeGesture()));
        View rootView = getRootView();
        if (rootView != null) {
            rootView.setOnTouchListener(getGestureListener());
        }
        initDimensions(getRootView());
    }

    /**
     * When the listener has no lock state (null), isLandscape decides. A stored sensor-lock
     * default counts as locked, so the toggle unlocks; any other default makes it lock.
     */
    private void toggleOrientationLock() {
        if (getListener().isOrientationLocked() == null) {
            setOrientationLock(!isLandscape());
        } else {
            Boolean locked = getListener().isOrientationLocked();
            setOrientationLock(!locked.booleanValue());
        }
    }

    /**
     * Icon thresholds on the bar fraction: 0 or less shows off, below 0.25 mute, below 0.75 down,
     * otherwise up, so 0.533 shows the down icon. The mute button turns red and the listener is
     * told about mute only when the device volume is exactly 0.
     */
    private void updateVolumeUi(float volPercentage, int currentVolume) {
        int volIcon;
        if (volPercentage <= 0.0f) {
            volIcon = R.drawable.ic_volume_off_white_72dp;
        } else if (((double) volPercentage) < 0.25d) {
            volIcon = R.drawable.ic_volume_mute_white_72dp;
        } else if (((double) volPercentage) < 0.75d) {
            volIcon = R.drawable.ic_volume_down_white_72dp;
        } else {
            volIcon = R.drawable.ic_volume_up_white_72dp;
        }
        if (this.volumeIcon != null) {
            this.volumeIcon.setImageDrawable(AppCompatResources.getDrawable(CommonApp.getContext(), volIcon));
        }
        ImageButton volumeOffButton = getVolumeOffButton();
        if (volumeOffButton != null) {
            volumeOffButton.setColorFilter(ResourcesCompat.getColor(CommonApp.getContext().getResources(), currentVolume == 0 ? R.color.red_accent : android.R.color.white, CommonApp.getContext().getTheme()));
        }
        UiController.Listener listener = getListener();
        if (listener != null) {
            listener.onMuteChanged(currentVolume == 0);
        }
        // Cancelling pending hides keeps the overlay on screen while the user is still adjusting.
        cancelHideTasks();
        // Only one of the volume and brightness overlays is shown at a time.
        if (this.volumeLayout == null || this.volumeLayout.getVisibility() != View.VISIBLE) {
            // The fade-in starts only when the overlay is not already showing, so repeated steps
            // do not restart the animation. The brightness overlay is hidden so only one is
            // visible.
            AnimationHelper.animate(this.volumeLayout, AnimationHelper.AnimationProperty.ALPHA, true, getSeekDelayMs());
        }
        if (this.brightnessLayout != null && this.brightnessLayout.getVisibility() == View.VISIBLE) {
            this.brightnessLayout.setVisibility(View.GONE);
        }
        String volText = CommonApp.getContext().getString(R.string.text_volume, String.valueOf(currentVolume));
        if (this.volumeText != null) {
            ViewVisibility.show(this.volumeText);
        }
        if (this.volumeText != null) {
            this.volumeText.setText(volText);
        }
    }

    /**
     * The attributes object is changed and then passed back through setAttributes, which is what
     * applies it to the window. A negative value returns to the system brightness.
     */
    public final void setScreenBrightness(float screenBr) {
        Window window;
        Activity currentActivity = this.activity;
        WindowManager.LayoutParams attributes = null;
        if (currentActivity != null && (window = currentActivity.getWindow()) != null) {
            attributes = window.getAttributes();
        }
        if (attributes != null) {
            attributes.screenBrightness = screenBr;
        }
        Activity activity2 = this.activity;
        Window window2 = activity2 != null ? activity2.getWindow() : null;
        if (window2 != null) {
            window2.setAttributes(attributes);
        }
    }

    /**
     * The flag is flipped first, and every later line reads the new state. Locking disables
     * gestures, hides the control root, extra controls and aspect button, then saves and locks
     * orientation. Unlocking reverses this and restores the saved orientation. The lock button is
     * tinted red while locked.
     */
    public final void toggleControlLock() {
        // While the controls are locked, gestures are disabled and the controls are hidden.
        setControlsLocked(!isControlsLocked());
        getGestureListener().setEnabled(!isControlsLocked());
        View view = getControlRoot();
        if (view != null) {
            ViewVisibility.setVisible(view, !isControlsLocked());
        }
        if (this.extraControls != null) {
            ViewVisibility.setVisibleOrGone(this.extraControls, !isControlsLocked());
        }
        if (this.aspectRatioButton != null) {
            ViewVisibility.setVisibleOrGone(this.aspectRatioButton, !isControlsLocked());
        }
        if (!isControlsLocked()) {
            restoreOrientationOnUnlock();
        } else {
            hideControls2();
        }
        ImageButton lockButton = getLockButton();
        lockButton.setColorFilter(ResourcesCompat.getColor(CommonApp.getContext().getResources(), isControlsLocked() ? R.color.red_accent : android.R.color.white, CommonApp.getContext().getTheme()));
    }

    /**
     * Requests the opposite of the listener's current mute state.
     */
    public final void toggleMute() {
        setPlaybackState(!getListener().isMuted(), true);
    }

    @Override
    protected UiController.Listener getListener() {
        return (UiController.Listener) super.getListener();
    }

    /**
     * Each call builds a new HideControlsTask and registers it with setPendingRunnable before
     * posting it after getHideDelayMs.
     */
    @Override
    public void onControlsShown() {
        setPendingRunnable(new HideControlsTask());
        View rootView = getRootView();
        if (rootView != null) {
            rootView.postDelayed(getPendingRunnable(), getHideDelayMs());
        }
    }

    /**
     * While locked, a tap toggles the lock button: it hides it if visible and otherwise schedules
     * its show-then-hide. While unlocked, it calls showControls(0) if the control root is visible
     * and resetAndShowControls otherwise. It always returns true, consuming the tap.
     */
    @Override
    public boolean onSingleTap() {
        if (isControlsLocked()) {
            ImageButton lockButton = getLockButton();
            if (lockButton != null && lockButton.getVisibility() == View.VISIBLE) {
                scheduleHideButton(0L);
            } else {
                scheduleLockButtonHide();
            }
        } else {
            View controlRoot = getControlRoot();
            if (controlRoot != null && controlRoot.getVisibility() == View.VISIBLE) {
                showControls(0L);
            } else {
                resetAndShowControls();
            }
        }
        return true;
    }

    /**
     * The offset is in progress units; ProgressBar clamps the result to 0..max. The bar fraction
     * becomes the brightness, so 405 of 810 gives 0.5. It is stored in the state holder so the
     * next layout restores it. With no bar, -1 is used, which returns to the system brightness.
     */
    @Override
    public void onVerticalScroll(float offset) {
        if (this.brightnessBar != null) {
            this.brightnessBar.incrementProgressBy((int) offset);
        }
        float screenBr = this.brightnessBar != null ? (float) this.brightnessBar.getProgress() / this.progressMax : -1.0f;
        this.screenBrightness = screenBr;
        setScreenBrightness(screenBr);
        getStateHolder().setBrightnessLevel(this.screenBrightness);
        updateBrightnessUi(screenBr);
    }

    /**
     * Thresholds: below 0.25 is low, below 0.75 medium, otherwise high. The text is the percentage
     * truncated, so 0.537 shows "53". It mirrors updateVolumeUi by hiding the volume overlay.
     */
    private void updateBrightnessUi(float screenBrightness) {
        int brightIcon;
        if (screenBrightness < 0.25d) {
            brightIcon = R.drawable.ic_brightness_low_white_72dp;
        } else if (screenBrightness < 0.75d) {
            brightIcon = R.drawable.ic_brightness_medium_white_72dp;
        } else {
            brightIcon = R.drawable.ic_brightness_high_white_72dp;
        }
        if (this.brightnessIcon != null) {
            this.brightnessIcon.setImageDrawable(AppCompatResources.getDrawable(CommonApp.getContext(), brightIcon));
        }
        cancelHideTasks();
        if (this.brightnessLayout == null || this.brightnessLayout.getVisibility() != View.VISIBLE) {
            AnimationHelper.animate(this.brightnessLayout, AnimationHelper.AnimationProperty.ALPHA, true, getSeekDelayMs());
        }
        if (this.volumeLayout != null && this.volumeLayout.getVisibility() == View.VISIBLE) {
            this.volumeLayout.setVisibility(View.GONE);
        }
        String brightText = String.valueOf((int) (screenBrightness * 100));
        if (this.brightnessText != null) {
            ViewVisibility.show(this.brightnessText);
        }
        if (this.brightnessText != null) {
            this.brightnessText.setText(brightText);
        }
    }

    /**
     * The aspect ratio button's image is replaced with the given drawable, and the message goes to
     * the seek text area.
     */
    @Override
    public void showMessage(String msg, int imageId) {
        if (this.aspectRatioButton != null) {
            this.aspectRatioButton.setImageDrawable(CommonApp.getContext().getResources().getDrawable(imageId));
        }
        showSeekText(msg);
    }

    /**
     * Direction 1 seeks backward (negated, "-" label) and 2 forward; other values are ignored. A
     * 40000 ms video swiped 270 px on a 1080 px view moves 10000 ms. A longer video swiped 540 px
     * moves 30000 ms. The target is clamped to 0..duration and only shown here; the seek happens
     * in onSeekEnd.
     */
    @Override
    public void onHorizontalScroll(int direction, float delta) {
        if (direction == 1 || direction == 2) {
            float normalized;
            // Short videos (up to a minute) scale the swipe by their length, longer ones by one
            // minute per view width
            if (getListener().getVideoDuration() <= 60000L) {
                float scaledDelta = getListener().getVideoDuration() * delta;
                View rootView = getRootView();
                normalized = scaledDelta / rootView.getWidth();
            } else {
                View rootView = getRootView();
                normalized = delta * 60000.0f / rootView.getWidth();
            }
            if (direction == 1) {
                normalized *= -1;
            }
            this.seekTarget = getListener().getPosition() + normalized;
            if (this.seekTarget < 0) {
                this.seekTarget = 0.0f;
            } else if (this.seekTarget > getListener().getVideoDuration()) {
                this.seekTarget = (float) getListener().getVideoDuration();
            }
            // The label shows the distance after clamping. From 5000 ms, a 10000 ms backward swipe
            // clamps to 0 and shows a 5000 ms change.
            float delta3 = this.seekTarget - getListener().getPosition();
            String sign = direction == 1 ? "-" : "+";
            String str = MediaHelper.formatTime((long) this.seekTarget, false) + " [" + sign + MediaHelper.formatTime((long) Math.abs(delta3), false) + ']';
            cancelHideTasks();
            showSeekText(str);
            onPlay();
        }
    }

    /**
     * Only the two volume keys are handled, each moving one device volume unit. Other keys return
     * false so the caller can handle them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The volume keys are consumed here so the system volume panel does not show.
            case KeyEvent.KEYCODE_VOLUME_UP:
                adjustVolume(1.0f);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                adjustVolume(-1.0f);
                return true;
            default:
                return false;
        }
    }

    /**
     * The audio button is tinted green while background play is on and white otherwise.
     */
    @Override
    public void setBackgroundPlay(boolean backgroundPlay) {
        if (backgroundPlay) {
            if (this.audioButton != null) {
                this.audioButton.setColorFilter(ResourcesCompat.getColor(CommonApp.getContext().getResources(), R.color.green_accent, CommonApp.getContext().getTheme()));
            }
        } else {
            if (this.audioButton != null) {
                this.audioButton.setColorFilter(ResourcesCompat.getColor(CommonApp.getContext().getResources(), android.R.color.white, CommonApp.getContext().getTheme()));
            }
        }
    }

    @Override
    public void applyDefaultOrientation() {
        // A stored sensorLandscape or sensorPortrait is kept as a lock. Anything
        // else goes back to fullSensor.
        int i = getStateHolder().getDefaultOrientation();
        // Passing true for the two sensor locks makes lockOrientation show the lock icon on the
        // rotate button.
        if (i != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            if (i != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                lockOrientation(false, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                lockOrientation(true, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else {
            lockOrientation(true, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Here the bar is the source of truth: volume = floor(volumeMax · progress/progressMax), so
     * 600 of 810 with volumeMax 15 gives 11. With no volume bar, nothing happens.
     */
    @Override
    public void onHorizontalVolume(float offset) {
        if (this.volumeBar != null) {
            this.volumeBar.incrementProgressBy((int) offset);
            float percentage = (float) this.volumeBar.getProgress() / this.progressMax;
            int currentVolume = (int) (this.volumeMax * percentage);
            setVolume(currentVolume);
            updateVolumeUi(percentage, currentVolume);
        }
    }

    /**
     * The rotate icon follows the locking flag, not the orientation value. The listener is
     * notified after the request is applied. A null activity is only logged.
     */
    @Override
    public void lockOrientation(boolean locking, int orientation) {
        Activity currentActivity = this.activity;
        if (currentActivity != null) {
            int lockIcon = locking ? R.drawable.screen_rotation_lock : R.drawable.round_screen_rotation_24;
            currentActivity.setRequestedOrientation(orientation);
            if (this.rotateButton != null) {
                this.rotateButton.setImageDrawable(ContextCompat.getDrawable(CommonApp.getContext(), lockIcon));
            }
            getListener().onOrientationLockChanged(locking, orientation);
        } else {
            Logger.logMessage("ActivityContext is null, Cannot Lock Orientation");
        }
    }

    /**
     * Returns true for either stored sensor lock, portrait included, so callers use it as "a
     * default lock is stored".
     */
    private boolean isLandscape() {
        int i = getStateHolder().getDefaultOrientation();
        return i == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || i == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    private void restoreOrientationOnUnlock() {
        restoreOrientation();
    }

    /**
     * Scrubbing on the time bar changes nothing in these controls.
     */
    @Override
    public void onScrubStart(TimeBar timeBar, long position) {
    }

    @Override
    public void onScrubMove(TimeBar timeBar, long position) {
    }

    @Override
    public void onScrubStop(TimeBar timeBar, long position) {
    }

    /**
     * Double taps: left rewinds, right fast-forwards, and center syncs the play/pause state.
     */
    @Override
    public void onLeftDoubleTap() {
        fastRewind();
    }

    @Override
    public void onRightDoubleTap() {
        fastForward();
    }

    /**
     * Both pause and the end of a gesture call showControls with the standard timeout.
     */
    @Override
    public void onPause() {
        showControls(getTimeoutMs());
    }

    @Override
    public void onGestureEnd() {
        showControls(getTimeoutMs());
    }

    /**
     * Sends the last computed seekTarget, truncated to whole milliseconds.
     */
    @Override
    public void onSeekEnd() {
        UiController.Listener listener = getListener();
        if (listener != null) {
            listener.seekTo((long) this.seekTarget);
        }
    }

    @Override
    public void onCenterDoubleTap() {
        syncPlayPauseState();
    }

    /**
     * Every click first calls resetAndShowControls, then dispatches by view id and logs an
     * analytics event with a source name and this class's simple name. An id not listed here
     * leaves source null, and the event is still logged.
     */
    public final class ControlClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            PlayerControls2.this.resetAndShowControls();
            String source = null;
            Integer id = view != null ? Integer.valueOf(view.getId()) : null;
            if (id != null && id.intValue() == R.id.aspect_ratio) {
                aspectRatioClick();
                source = "aspect_ratio";
            } else if (id != null && id.intValue() == R.id.control_lock) {
                lockClick();
                source = "lock_control";
            } else if (id != null && id.intValue() == R.id.rotate_screen) {
                rotateClick();
                source = "rotate";
            } else if (id != null && id.intValue() == R.id.play_in_pip) {
                pipClick();
                source = "pip";
            } else if (id != null && id.intValue() == R.id.play_in_audio) {
                audioClick();
                source = "play_as_audio";
            } else if (id != null && id.intValue() == R.id.vol_off) {
                muteClick();
                source = "mute";
            } else if (id != null && id.intValue() == R.id.imageViewFavourite) {
                favouriteClick();
                source = "favourite";
            }
            Analytics.logEvent(Analytics.createEvent(source, PlayerControls2.this.getClass().getSimpleName()));
        }

        private void aspectRatioClick() {
            PlayerControls2.this.getListener().changeAspectRatio();
        }

        private void audioClick() {
            PlayerControls2.this.getListener().playAsAudio();
        }

        private void favouriteClick() {
            PlayerControls2.this.getListener().toggleFavourite();
        }

        private void lockClick() {
            PlayerControls2.this.toggleControlLock();
        }

        private void muteClick() {
            PlayerControls2.this.toggleMute();
        }

        private void rotateClick() {
            PlayerControls2.this.toggleOrientationLock();
        }

        private void pipClick() {
            PlayerControls2.this.getListener().enterPip();
        }
    }

    /**
     * Fades out only the volume and brightness overlays, passing getSeekDelayMs for both timing
     * arguments; the main controls are not touched here.
     */
    public final class HideControlsTask implements Runnable {
        private void hideOverlays() {
            if (volumeLayout != null && volumeLayout.getVisibility() == View.VISIBLE) {
                AnimationHelper.animateWithDelay(volumeLayout, AnimationHelper.AnimationProperty.ALPHA, false, getSeekDelayMs(), getSeekDelayMs());
            }
            if (brightnessLayout != null && brightnessLayout.getVisibility() == View.VISIBLE) {
                AnimationHelper.animateWithDelay(brightnessLayout, AnimationHelper.AnimationProperty.ALPHA, false, getSeekDelayMs(), getSeekDelayMs());
            }
        }

        @Override
        public void run() {
            hideOverlays();
        }
    }

    /**
     * Runs on the first layout and whenever the root view's bounds change, recomputing progressMax
     * and moving both bars to match.
     */
    public final class LayoutChangeListener implements View.OnLayoutChangeListener {
        /**
         * Forces the first callback through even when the new bounds equal the old ones.
         */
        private boolean initialLayoutPending = true;

        /**
         * The volume bar is set from the helper's current volume: 7 of 15 on max 810 gives
         * ceil(378) = 378. A stored brightness above 0 is reapplied to the window and bar (0.5
         * gives 405). Otherwise the bar starts at its midpoint and the window is left as is. Any
         * exception returns the window to the system brightness.
         */
        private void syncProgressBars() {
            float volPercent = (float) getAudioHelper().getVolume() / volumeMax;
            Integer volumePos = volumeBar != null ? Integer.valueOf((int) Math.ceil(volumeBar.getMax() * volPercent)) : null;
            if (volumePos != null && volumeBar != null) {
                volumeBar.setProgress(volumePos.intValue());
            }
            try {
                if (screenBrightness > 0.0f) {
                    setScreenBrightness(screenBrightness);
                    if (brightnessBar != null) {
                        brightnessBar.setProgress((int) (screenBrightness * progressMax));
                    }
                } else {
                    // No stored brightness yet: start the bar in the middle
                    Integer brightPos = null;
                    if (brightnessBar != null) {
                        brightPos = Integer.valueOf(brightnessBar.getMax() / 2);
                    }
                    if (brightPos != null && brightnessBar != null) {
                        brightnessBar.setProgress(brightPos.intValue());
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
                setScreenBrightness(-1.0f);
            }
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (this.initialLayoutPending || left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                this.initialLayoutPending = false;
                // Setting both maxima before syncProgressBars makes the positions use the new
                // scale; 1080x1920 gives 810.
                progressMax = (int) (Math.min(right - left, bottom - top) * 0.75f);
                if (volumeBar != null) {
                    volumeBar.setMax(progressMax);
                }
                if (brightnessBar != null) {
                    brightnessBar.setMax(progressMax);
                }
                syncProgressBars();
            }
        }
    }
}
