/*
 * Shows player and display settings as rows with sub-labels and switches, and keeps those
 * sub-labels in step with stored preferences. Once the view exists, initViews fetches a
 * PlayerPreferencesViewModel, fills every sub-label from it, and registers this fragment as the
 * click and checked-change listener. A switch toggle goes through onCheckedChanged to a setter
 * that logs an analytics setting change and then writes the value through the view model. A row
 * with a switch forwards its tap to that switch, while the other rows open a dialog or activity
 * and log an event. onSharedPreferenceChanged refreshes only the sub-label that belongs to the
 * changed key.
 */
package com.dorviren.musicophile.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.videolist.ui.VideoFolderBaseFragment;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.player.skin.PlayerSkinActivity;
import com.dorviren.musicophile.theme.ThemeActivity;

import java.util.List;

import app.dialog.OrientationDialog;
import app.dialog.ResumeDialog;
import app.dialog.BackgroundPlayDialogFragment;
import app.dialog.BottomNavOptionsDialogFragment;

import analytics.Analytics;
import constants.MediaConstants;
import app.util.MediaHelper;
import app.playerskin.SerializableMarker;
import settings.ui.FolderPreferenceDialog;
import settings.ui.PlayerPreferencesViewModel;
import settings.ui.TabOrderDialog;

public class SettingsFragment extends VideoFolderBaseFragment implements CompoundButton.OnCheckedChangeListener {


    /**
     * Assigned in initViews. The label helpers, the switch setters and onSharedPreferenceChanged
     * all dereference it, so they depend on initViews having run.
     */
    private PlayerPreferencesViewModel settingsViewModel;
    /**
     * The switches are kept as fields, unlike the sub-labels, because onClick forwards row taps to
     * them with performClick.
     */
    private SwitchCompat autoNightSwitch;
    private SwitchCompat equalizerSwitch;
    private SwitchCompat autoPlayNextSwitch;
    private SwitchCompat volumeGestureSwitch;
    private SwitchCompat brightnessLevelSwitch;
    private SwitchCompat recentVideosSwitch;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only inflates the layout, without attaching it to container. Lookups and listener wiring
     * wait for onViewCreated, when requireView can return this view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        return rootView;
    }


    /**
     * Finds the stored orientation's position in MediaConstants.orientationValues and returns the
     * orientation string-array entry at that same position, so both arrays must list modes in the
     * same order. For example, if the stored value equals orientationValues[2], the label is the
     * array's third entry.
     */
    private String getOrientationLabel() {
        int[] orientationData = MediaConstants.orientationValues;
        String label;
        for (int i = 0; i < orientationData.length; i++) {
            if (settingsViewModel.getOrientation() == orientationData[i]) {
                label = getResources().getStringArray(R.array.orientation)[i];
                return label;
            }
        }
        // Any value not found in the table, including the case of an empty table, shows the first
        // orientation label.
        return getResources().getStringArray(R.array.orientation)[0];
    }


    /**
     * Uses the same position matching as getOrientationLabel, between MediaConstants.resumeValues
     * and the resume string array. An unmatched mode shows the first resume label.
     */
    private String getResumeLabel() {
        int[] resumeValue = MediaConstants.resumeValues;
        String label;
        for (int i = 0; i < resumeValue.length; i++) {
            if (settingsViewModel.getResumeMode() == resumeValue[i]) {
                label = getResources().getStringArray(R.array.resume)[i];
                return label;
            }
        }
        return getResources().getStringArray(R.array.resume)[0];
    }

    /**
     * Needs a created view, because requireView throws when there is none. Every sub-label and
     * switch state is filled before any listener is attached.
     */
    private void initViews() {
        View rootView = requireView();
        // Scoped to this fragment, so later calls from the same fragment get the same view model
        // instance.
        settingsViewModel = ViewModelProviders.of(this).get(PlayerPreferencesViewModel.class);
        TextView autoNightSubLabel = rootView.findViewById(R.id.autoNightSubLabel);
        TextView themeSubLabel = rootView.findViewById(R.id.themeSubLabel);
        TextView orientationSubLabel = rootView.findViewById(R.id.orientationSubLabel);
        TextView playerSkinSubLabel = rootView.findViewById(R.id.playerSkinSubLabel);
        TextView swipeGestureSubLabel = rootView.findViewById(R.id.swipeGestureSubLabel);
        TextView brightnessessLevelSubLabel = rootView.findViewById(R.id.brightnessLevelSubLabel);
        TextView autoPlaySubLabel = rootView.findViewById(R.id.autoPlaySubLabel);
        TextView backgroundPlaySubLabel = rootView.findViewById(R.id.backgroundPlaySubLabel);
        TextView resumeVideoSubLabel = rootView.findViewById(R.id.resumeVideoSubLabel);
        TextView eqSettingsSubLabel = rootView.findViewById(R.id.equalizerSettingsSubLabel);
        TextView bottomNavSubLabel = rootView.findViewById(R.id.bottomNavOptionsSubLabel);
        TextView recentVideosSubLabel = rootView.findViewById(R.id.recentVideosSubLabel);

        // These are the row containers. A tap on any of them reaches onClick, which tells them
        // apart by view id.
        View tabSetting = rootView.findViewById(R.id.tabSetting);
        View folderSetting = rootView.findViewById(R.id.folderSetting);
        View themeSetting = rootView.findViewById(R.id.themeSetting);
        View bottomNavOptionsSetting = rootView.findViewById(R.id.bottomNavOptionsSetting);
        View orientationSetting = rootView.findViewById(R.id.orientationSetting);
        View playerSkinSetting = rootView.findViewById(R.id.playerSkinSetting);
        View resumeSetting = rootView.findViewById(R.id.resumeSetting);
        View backgroundSetting = rootView.findViewById(R.id.backgroundPlaySetting);
        View autoNightSetting = rootView.findViewById(R.id.autoNightSetting);
        View volGestureSetting = rootView.findViewById(R.id.volumeGestureSetting);
        View brightLevelSetting = rootView.findViewById(R.id.brightnessLevelSetting);
        View playlistModeSetting = rootView.findViewById(R.id.playlistModeSetting);
        View equalizerSetting = rootView.findViewById(R.id.equalizerSetting);
        View recentSetting = rootView.findViewById(R.id.recentSection);


        autoNightSwitch = rootView.findViewById(R.id.switchAutoNight);
        volumeGestureSwitch = rootView.findViewById(R.id.switchVolGesture);
        brightnessLevelSwitch = rootView.findViewById(R.id.switchBrightLevelGesture);
        autoPlayNextSwitch = rootView.findViewById(R.id.switchAutoPlayNext);
        equalizerSwitch = rootView.findViewById(R.id.switchEqualizer);
        recentVideosSwitch = rootView.findViewById(R.id.switchRecentVideos);

        String orientationLabel = getOrientationLabel();
        orientationSubLabel.setText(orientationLabel);

        // The skin sub-label uses the name from the view model directly, without a value-to-label
        // table.
        String skinLabel = settingsViewModel.getPlayerSkinName();
        playerSkinSubLabel.setText(skinLabel);

        String resumeLabel = getResumeLabel();
        resumeVideoSubLabel.setText(resumeLabel);

        // An unknown background play mode shows the first label, like orientation and resume.
        String[] bgPlayLabel = getResources().getStringArray(R.array.background_play);
        String label = labelAt(bgPlayLabel, settingsViewModel.getBackgroundPlayMode());
        backgroundPlaySubLabel.setText(label);

        // Each boolean setting sets its switch and its On or Off sub-label from one value, so the
        // two agree when the screen first shows.
        boolean nightMode = settingsViewModel.isAutoNightMode();
        autoNightSwitch.setChecked(nightMode);
        autoNightSubLabel.setText(getOnOffLabel(nightMode));

        boolean rememberEq = settingsViewModel.isRememberEqualizer();
        equalizerSwitch.setChecked(rememberEq);
        eqSettingsSubLabel.setText(getOnOffLabel(rememberEq));

        boolean recentVideos = settingsViewModel.isShowRecentVideos();
        recentVideosSwitch.setChecked(recentVideos);
        recentVideosSubLabel.setText(getOnOffLabel(recentVideos));

        // A null or empty list shows a prompt. Otherwise the entries are joined with commas and no
        // spaces, so [Music, Photos] becomes "Music,Photos".
        List<String> hiddenTabs = settingsViewModel.getBottomNavOptions();
        if (hiddenTabs == null || hiddenTabs.isEmpty()) {
            bottomNavSubLabel.setText(getString(R.string.choose_apps_to_hide));
        } else {
            bottomNavSubLabel.setText(TextUtils.join(",", hiddenTabs));
        }

        boolean swipeGesture = settingsViewModel.isSwipeGestureEnabled();
        volumeGestureSwitch.setChecked(swipeGesture);
        swipeGestureSubLabel.setText(getOnOffLabel(swipeGesture));

        boolean rememberBrightness = settingsViewModel.isSaveBrightnessLevel();
        brightnessLevelSwitch.setChecked(rememberBrightness);
        brightnessessLevelSubLabel.setText(getOnOffLabel(rememberBrightness));

        boolean autoPlayNext = settingsViewModel.isAutoPlayNext();
        autoPlayNextSwitch.setChecked(autoPlayNext);
        autoPlaySubLabel.setText(getOnOffLabel(autoPlayNext));

        // Every row, including those that own a switch, routes its taps to onClick.
        tabSetting.setOnClickListener(this);
        folderSetting.setOnClickListener(this);
        themeSetting.setOnClickListener(this);
        bottomNavOptionsSetting.setOnClickListener(this);
        backgroundSetting.setOnClickListener(this);
        orientationSetting.setOnClickListener(this);
        playerSkinSetting.setOnClickListener(this);
        resumeSetting.setOnClickListener(this);
        autoNightSetting.setOnClickListener(this);
        volGestureSetting.setOnClickListener(this);
        brightLevelSetting.setOnClickListener(this);
        playlistModeSetting.setOnClickListener(this);
        equalizerSetting.setOnClickListener(this);
        recentSetting.setOnClickListener(this);

        // These listeners are attached after every setChecked call above. If they were attached
        // earlier, the initial states would reach onCheckedChanged, log setting changes and write
        // the same values back.
        autoNightSwitch.setOnCheckedChangeListener(this);
        volumeGestureSwitch.setOnCheckedChangeListener(this);
        brightnessLevelSwitch.setOnCheckedChangeListener(this);
        autoPlayNextSwitch.setOnCheckedChangeListener(this);
        equalizerSwitch.setOnCheckedChangeListener(this);
        recentVideosSwitch.setOnCheckedChangeListener(this);
    }


    /**
     * Launches the skin picker with a fresh SerializableMarker only while the host activity is
     * alive. Otherwise it shows an error toast.
     */
    private void openPlayerSkin() {
        FragmentActivity activity = getActivity();
        if (MediaHelper.isActivityAlive(activity)) {
            SerializableMarker options = new SerializableMarker();
            PlayerSkinActivity.launch(activity, options);
        } else {
            MediaHelper.showToastRes(R.string.something_went_wrong);
        }
    }

    /**
     * Unlike openPlayerSkin, gives the user no feedback when the activity is not alive.
     */
    private void openTheme() {
        FragmentActivity activity = getActivity();
        if (MediaHelper.isActivityAlive(activity)) {
            Intent intent = new Intent(activity, ThemeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Each call creates a new dialog instance and shows it through the parent fragment manager
     * under a fixed tag. The other dialog helpers below follow the same pattern.
     */
    private void showFolderDialog() {
        FolderPreferenceDialog dialogFragment = FolderPreferenceDialog.newInstance();
        dialogFragment.show(getParentFragmentManager(), "FolderPref");//folder selection dialog
    }

    private void showTagOrderDialog() {
        TabOrderDialog dialogFragment = TabOrderDialog.newInstance();
        dialogFragment.show(getParentFragmentManager(), "tagOrderDialogFragment");//tab order dialog
    }

    private void showBackgroundPlayDialog() {
        BackgroundPlayDialogFragment dialogFragment = BackgroundPlayDialogFragment.newInstance();
        dialogFragment.show(getParentFragmentManager(), "BG_PLAY_DIALOG");//background play settings dialog
    }

    private void showBottomNavDialog() {
        BottomNavOptionsDialogFragment dialogFragment = BottomNavOptionsDialogFragment.newInstance();
        dialogFragment.show(getParentFragmentManager(), "BottomNavOptionsDialogFragment");
    }

    private void showOrientationDialog() {
        OrientationDialog orientationDialogFragment = OrientationDialog.newInstance();
        orientationDialogFragment.show(getParentFragmentManager(), "ORIENTATION");//show orientation settings dialog
    }

    private void showResumeDialog() {
        ResumeDialog resumeDialogFragment = ResumeDialog.newInstance();
        resumeDialogFragment.show(getParentFragmentManager(), "RESUME");//show resume settings dialog
    }


    /**
     * Logs the change, stores it, and then applies it at once. On selects the automatic time-based
     * night mode and off forces day mode. AppCompatDelegate.setDefaultNightMode applies to the
     * whole app and can recreate running activities. For true, the logged value is
     * "night_mode_true".
     */
    private void setNightMode(boolean isChecked) {
        String screen = getClass().getSimpleName();
        String name = "night_mode_".concat(String.valueOf(isChecked));
        Analytics.logSettingChange(screen, "night_mode", name);
        settingsViewModel.setAutoNightMode(isChecked);
        if (isChecked) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * Like the other switch setters, this logs a category key and the same key with the new value
     * appended, for example auto_play and auto_play_false. It logs before saving through the view
     * model.
     */
    private void setAutoPlay(boolean isChecked) {
        String screen = getClass().getSimpleName();
        String name = "auto_play_".concat(String.valueOf(isChecked));
        Analytics.logSettingChange(screen, "auto_play", name);
        settingsViewModel.setAutoPlayNext(isChecked);
    }

    /**
     * Logs save_brightness_level with the new value appended, then stores it through the view
     * model.
     */
    private void setSaveBrightnessLevel(boolean isChecked) {
        String screen = getClass().getSimpleName();
        String name = "save_brightness_level_".concat(String.valueOf(isChecked));
        Analytics.logSettingChange(screen, "save_brightness_level", name);
        settingsViewModel.setSaveBrightnessLevel(isChecked);
    }

    /**
     * Logs save_equalizer_settings with the new value appended, then stores the remember-equalizer
     * flag.
     */
    private void setSaveEqualizerSettings(boolean isChecked) {
        String screen = getClass().getSimpleName();
        String name = "save_equalizer_settings_".concat(String.valueOf(isChecked));
        Analytics.logSettingChange(screen, "save_equalizer_settings", name);
        settingsViewModel.setRememberEqualizer(isChecked);
    }

    /**
     * Here the logged value adds a _settings suffix before the boolean, giving for example
     * show_recent_videos_settings_true.
     */
    private void setShowRecentVideos(boolean isChecked) {
        String screen = getClass().getSimpleName();
        String name = "show_recent_videos_settings_".concat(String.valueOf(isChecked));
        Analytics.logSettingChange(screen, "show_recent_videos_settings", name);
        settingsViewModel.setShowRecentVideos(isChecked);
    }

    /**
     * Backs the volume gesture switch, and logs under the swipe_gesture key.
     */
    private void setSwipeGesture(boolean isChecked) {
        String screen = getClass().getSimpleName();
        String name = "swipe_gesture_".concat(String.valueOf(isChecked));
        Analytics.logSettingChange(screen, "swipe_gesture", name);
        settingsViewModel.setSwipeGesture(isChecked);
    }

    /**
     * Wiring happens here rather than in onCreateView, because initViews reads the view through
     * requireView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Dispatches by switch id. It is reached both by direct switch toggles and by row taps that
     * call performClick. An unknown id does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switchAutoNight:
                setNightMode(isChecked);
                break;
            case R.id.switchEqualizer:
                setSaveEqualizerSettings(isChecked);
                break;
            case R.id.switchAutoPlayNext:
                setAutoPlay(isChecked);
                break;
            case R.id.switchVolGesture:
                setSwipeGesture(isChecked);
                break;
            case R.id.switchBrightLevelGesture:
                setSaveBrightnessLevel(isChecked);
                break;
            case R.id.switchRecentVideos:
                setShowRecentVideos(isChecked);
                break;
            default:
                break;
        }

    }

    /**
     * Does nothing while no view exists, since every sub-label lives in that view. Each case
     * string must match the key under which the view model stores that preference, and an
     * unmatched key updates nothing.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        View view = getView();
        if (view != null) {
            // Only sub-labels are updated here; switch checked states are left as they are. Each
            // label is looked up again by id rather than read from a field.
            switch (key) {
                case "DEFAULT_ORIENTATION":
                    String orientationLabel = getOrientationLabel();
                    ((TextView) view.findViewById(R.id.orientationSubLabel)).setText(orientationLabel);
                    break;
                case "RESUME_PLAYBACK_KEY":
                    String resumeLabel = getResumeLabel();
                    ((TextView) view.findViewById(R.id.resumeVideoSubLabel)).setText(resumeLabel);
                    break;
                case "PLAYER_SKIN":
                    String skinLabel = settingsViewModel.getPlayerSkinName();
                    ((TextView) view.findViewById(R.id.playerSkinSubLabel)).setText(skinLabel);
                    break;
                case "BACKGROUND_PLAY_MODE":
                    String[] bgPlayLabel = getResources().getStringArray(R.array.background_play);
                    // Same rule as in initViews: an unknown mode shows the first label.
                    String label = labelAt(bgPlayLabel, settingsViewModel.getBackgroundPlayMode());
                    ((TextView) view.findViewById(R.id.backgroundPlaySubLabel)).setText(label);
                    break;
                case "AUTO_NIGHT_MODE":
                    boolean nightMode = settingsViewModel.isAutoNightMode();
                    ((TextView) view.findViewById(R.id.autoNightSubLabel)).setText(getOnOffLabel(nightMode));
                    break;
                case "SWIPE_GESTURE":
                    boolean swipeGesture = settingsViewModel.isSwipeGestureEnabled();
                    ((TextView) view.findViewById(R.id.swipeGestureSubLabel)).setText(getOnOffLabel(swipeGesture));
                    break;
                case "AUTO_PLAY_NEXT":
                    boolean autoPlayNext = settingsViewModel.isAutoPlayNext();
                    ((TextView) view.findViewById(R.id.autoPlaySubLabel)).setText(getOnOffLabel(autoPlayNext));
                    break;
                case "SAVE_BRIGHTNESS_LEVEL":
                    boolean rememberBrightness = settingsViewModel.isSaveBrightnessLevel();
                    ((TextView) view.findViewById(R.id.brightnessLevelSubLabel)).setText(getOnOffLabel(rememberBrightness));
                    break;
                case "EQ_REMEMBER_EQ_SETTINGS":
                    boolean rememberEq = settingsViewModel.isRememberEqualizer();
                    ((TextView) view.findViewById(R.id.equalizerSettingsSubLabel)).setText(getOnOffLabel(rememberEq));
                    break;
                case "BOTTOM_NAV_OPTIONS":
                    List<String> hiddenTabs = settingsViewModel.getBottomNavOptions();
                    // Follows the same rule as initViews: a null or empty list shows the prompt,
                    // and otherwise the entries are joined with commas.
                    if (hiddenTabs == null || hiddenTabs.isEmpty())
                        ((TextView) view.findViewById(R.id.bottomNavOptionsSubLabel)).setText(getString(R.string.choose_apps_to_hide));
                    else
                        ((TextView) view.findViewById(R.id.bottomNavOptionsSubLabel)).setText(TextUtils.join(",", hiddenTabs));
                    break;
                case "SHOW_RECENT_VIDEOS_SECTION":
                    boolean recentVideos = settingsViewModel.isShowRecentVideos();
                    ((TextView) view.findViewById(R.id.recentVideosSubLabel)).setText(getOnOffLabel(recentVideos));
                    break;
            }
        }
    }

    /**
     * A row that opens a dialog, screen or activity sets an event name, which is logged once after
     * the switch. A row that forwards to a switch leaves the event null, because that switch's own
     * setter logs a setting change.
     */
    @Override
    public void onClick(View view) {
        String event = null;
        switch (view.getId()) {
            case R.id.tabSetting:
                showTagOrderDialog();
                event = "tab_order";
                break;
            case R.id.folderSetting:
                showFolderDialog();
                event = "folder";
                break;
            case R.id.themeSetting:
                openTheme();
                event = "theme";
                break;
            case R.id.orientationSetting:
                showOrientationDialog();
                event = "orientation";
                break;
            case R.id.resumeSetting:
                showResumeDialog();
                event = "resume";
                break;
            case R.id.backgroundPlaySetting:
                showBackgroundPlayDialog();
                event = "background_play";
                break;
            case R.id.autoNightSetting:
                // performClick toggles the switch, which triggers onCheckedChanged and its setter.
                autoNightSwitch.performClick();
                break;
            case R.id.volumeGestureSetting:
                volumeGestureSwitch.performClick();
                break;
            case R.id.brightnessLevelSetting:
                brightnessLevelSwitch.performClick();
                break;
            case R.id.playlistModeSetting:
                autoPlayNextSwitch.performClick();
                break;
            case R.id.equalizerSetting:
                equalizerSwitch.performClick();
                break;
            case R.id.playerSkinSetting:
                openPlayerSkin();
                event = "player_skin";
                break;
            case R.id.bottomNavOptionsSetting:
                showBottomNavDialog();
                event = "BOTTOM_NAV_OPTIONS";
                break;
            case R.id.recentSection:
                recentVideosSwitch.performClick();
                break;
            default:
                break;
        }
        if (event != null) {
            // The event name is built from the row's event key and this class's simple name, so
            // both parts show which screen the tap came from.
            String eventName = Analytics.buildEventName(event, getClass().getSimpleName());
            Analytics.logEvent(eventName);
        }
    }

    /**
     * Returns labels[index] when the index is in range and labels[0] otherwise. With three labels,
     * index 1 gives the second label, while index 5 or -1 gives the first. labels must hold at
     * least one entry, because the fallback reads index 0.
     */
    private static String labelAt(String[] labels, int index) {
        return index >= 0 && index < labels.length ? labels[index] : labels[0];
    }

    /**
     * Maps a setting's boolean to the localized on or off string that every switch sub-label uses.
     */
    private String getOnOffLabel(boolean condition) {
        return condition ? getString(R.string.text_on) : getString(R.string.text_off);
    }

    /**
     * These overrides of the base fragment's empty-state hooks supply no image, use -1 in place of
     * each resource id, and turn the empty action off.
     */
    @Override
    public Pair<Integer, Drawable> getEmptyImage() {
        return null;
    }

    @Override
    protected int getEmptyMessageRes() {
        return -1;
    }

    @Override
    public int getButtonTextRes() {
        return -1;
    }

    @Override
    protected int getSubtitleRes() {
        return -1;
    }

    @Override
    protected boolean shouldShowEmptyAction() {
        return false;
    }

    /**
     * Left empty; it pairs with shouldShowEmptyAction returning false.
     */
    @Override
    protected void onEmptyActionClick() {
    }




    @Override
    public void onDetach() {
        super.onDetach();
    }
}
