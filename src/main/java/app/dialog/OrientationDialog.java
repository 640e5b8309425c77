/*
 * Lets the user pick the player's screen orientation from three radio buttons and stores it
 * through PlayerPreferencesViewModel. When the view is created, bindViews fetches the view model,
 * wires the Save and Reset buttons and checks the button that matches the stored orientation. Save
 * maps the checked button back to an ActivityInfo constant, stores it, reports it to Analytics and
 * closes the dialog. Reset only moves the check to the sensor button and stores that value.
 */
package app.dialog;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import analytics.Analytics;
import app.ui.base.BaseDialogFragment;
import com.dorviren.musicophile.R;
import settings.ui.PlayerPreferencesViewModel;

public class OrientationDialog extends BaseDialogFragment implements View.OnClickListener {
    private PlayerPreferencesViewModel viewModel;

    /**
     * Takes no arguments, because the dialog reads its starting state from the view model rather
     * than from a Bundle.
     */
    public static OrientationDialog newInstance() {
        return new OrientationDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.orientation_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
    }

    private void bindViews(View view) {
        if (view == null) return;
        // The view model must be fetched before the radio group is checked, since
        // selectedOrientationId reads the stored orientation from it.
        viewModel = ViewModelProviders.of(this).get(PlayerPreferencesViewModel.class);
        view.findViewById(R.id.buttonReset).setOnClickListener(this);
        view.findViewById(R.id.buttonSave).setOnClickListener(this);
        ((RadioGroup) view.findViewById(R.id.rgOrientation)).check(selectedOrientationId());
    }

    @Override
    public void onClick(View view) {
        // Any other view id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.buttonReset:
                resetOrientation();
                break;
            case R.id.buttonSave:
                saveOrientation();
                // The choice is stored and reported before dismiss runs. Reset makes no dismiss call and
                // stores its value at once.
                dismiss();
                break;
        }
    }

    /**
     * Maps the stored ActivityInfo orientation to its radio button id. Any other value gives -1,
     * and RadioGroup.check(-1) clears the selection so no button starts checked.
     */
    private int selectedOrientationId() {
        switch (viewModel.getOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                return R.id.rbPortrait;
            case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
                return R.id.rbSensor;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                return R.id.rbLandscape;
            default:
                return -1;
        }
    }

    /**
     * Reads the checked button rather than the stored value, so a choice the user has not saved is
     * written only here. With nothing checked no case matches, the preference keeps its old value
     * and the analytics name stays null.
     */
    private void saveOrientation() {
        RadioGroup radioGroup = requireView().findViewById(R.id.rgOrientation);
        String valueName = null;
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rbLandscape:
                viewModel.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                valueName = "landscape";
                break;
            case R.id.rbPortrait:
                viewModel.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                valueName = "portrait";
                break;
            case R.id.rbSensor:
                viewModel.setOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                valueName = "sensor";
                break;
        }
        // Reported under the key orientation with the name chosen above, for example portrait when
        // rbPortrait was checked, and reported even when that name is null.
        Analytics.saveSetting(getDialogTag(), "orientation", valueName);
    }

    /**
     * Reset always means full sensor, written straight to the preferences without waiting for
     * Save.
     */
    private void resetOrientation() {
        ((RadioButton) requireView().findViewById(R.id.rbSensor)).setChecked(true);
        viewModel.setOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }
}
