/*
 * Edits the stored background-play mode through three radio buttons. The preference
 * BACKGROUND_PLAY_MODE holds 0, 1 or 2, and currentBackgroundPlayMode maps it to the matching
 * button when the view is bound. Save maps the checked button back, stores it, logs the setting
 * and dismisses. Reset stores 0 at once and keeps the dialog open.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import analytics.Analytics;
import app.ui.base.BaseDialogFragment;
import prefs.AppPreferences;

import com.dorviren.musicophile.R;

public class BackgroundPlayDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Writes the stop-playback mode immediately, without waiting for Save, and checks its button
     * to match.
     */
    private void resetBackgroundPlayMode() {
        AppPreferences.INSTANCE.putInt("BACKGROUND_PLAY_MODE", 0);
        RadioButton radioButton = requireView().findViewById(R.id.rbStopPlayback);
        radioButton.setChecked(true);
    }

    private void saveBackgroundPlayMode() {
        RadioGroup radioGroup = requireView().findViewById(R.id.rgBgPlay);
        int checkedId = radioGroup.getCheckedRadioButtonId();

        String playModeText = null;

        // If no button is checked, the id is -1, no case matches, and nothing is stored or logged.
        switch (checkedId) {
            case R.id.rbStopPlayback:
                playModeText = "stop_playback";
                AppPreferences.INSTANCE.putInt("BACKGROUND_PLAY_MODE", 0);
                break;
            case R.id.rbAudioMode:
                AppPreferences.INSTANCE.putInt("BACKGROUND_PLAY_MODE", 1);
                playModeText = "audio";
                break;
            case R.id.rbPIP:
                playModeText = "pip";
                AppPreferences.INSTANCE.putInt("BACKGROUND_PLAY_MODE", 2);
                break;
        }

        if (playModeText != null) {
            Analytics.logSetting(getDialogTag(), "background_play", playModeText);
        }

    }

    private void bindViews(View rootView) {
        if (rootView != null) {
            View buttonReset = rootView.findViewById(R.id.buttonReset);
            buttonReset.setOnClickListener(this);

            View buttonSave = rootView.findViewById(R.id.buttonSave);
            buttonSave.setOnClickListener(this);

            int mode = currentBackgroundPlayMode();

            RadioGroup radioGroup = rootView.findViewById(R.id.rgBgPlay);
            // An unknown stored mode gives -1, which clears the group's selection.
            radioGroup.check(mode);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonReset:
                resetBackgroundPlayMode();
                break;
            case R.id.buttonSave:
                saveBackgroundPlayMode();
                dismiss();
                break;
        }
    }

    public static BackgroundPlayDialogFragment newInstance() {
        return new BackgroundPlayDialogFragment();
    }

    /**
     * A stored 1 returns the audio-mode button id; any value other than 0, 1 or 2 returns -1.
     */
    private int currentBackgroundPlayMode() {
        int mode = AppPreferences.INSTANCE.getInt("BACKGROUND_PLAY_MODE", 0);
        switch (mode) {
            case 0:
                return R.id.rbStopPlayback;
            case 1:
                return R.id.rbAudioMode;
            case 2:
                return R.id.rbPIP;
        }

        return -1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.background_play_dialog_layout, container, false);
    }
}
