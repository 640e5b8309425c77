/*
 * Lets the user pick how playback resumes and stores the choice as resume mode 0, 1 or 2 through
 * PlayerPreferencesViewModel. It follows the same path as the orientation dialog. The stored mode
 * preselects a radio button. Save writes the checked button's mode, reports it to Analytics and
 * closes the dialog. Reset checks resume all and stores that value.
 */
package app.dialog;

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

public class ResumeDialog extends BaseDialogFragment implements View.OnClickListener {
    private PlayerPreferencesViewModel viewModel;

    public static ResumeDialog newInstance() {
        return new ResumeDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.resume_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
    }

    private void bindViews(View view) {
        if (view == null) return;
        // The view model is fetched before the group is checked, because selectedResumeId reads
        // the mode from it.
        viewModel = ViewModelProviders.of(this).get(PlayerPreferencesViewModel.class);
        view.findViewById(R.id.buttonReset).setOnClickListener(this);
        view.findViewById(R.id.buttonSave).setOnClickListener(this);
        ((RadioGroup) view.findViewById(R.id.rgResume)).check(selectedResumeId());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonReset:
                resetResumePolicy();
                break;
            case R.id.buttonSave:
                saveResumePolicy();
                // Dismiss comes after the save, so the mode is stored and reported before the
                // dialog closes.
                dismiss();
                break;
        }
    }

    /**
     * Mode 0 is resume all, 1 is smart and 2 is never. Any other stored value returns -1, which
     * leaves no button checked.
     */
    private int selectedResumeId() {
        switch (viewModel.getResumeMode()) {
            case 0:
                return R.id.rbResumeAll;
            case 1:
                return R.id.rbResumeSmart;
            case 2:
                return R.id.rbResumeNever;
            default:
                return -1;
        }
    }

    /**
     * The case order differs from the mode numbers: never maps to 2 and smart maps to 1. With
     * nothing checked the mode is unchanged and null is reported as the option name.
     */
    private void saveResumePolicy() {
        String optionName = null;
        RadioGroup radioGroup = requireView().findViewById(R.id.rgResume);
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rbResumeAll:
                viewModel.setResumeMode(0);
                optionName = "resume_all";
                break;
            case R.id.rbResumeNever:
                viewModel.setResumeMode(2);
                optionName = "resume_never";
                break;
            case R.id.rbResumeSmart:
                viewModel.setResumeMode(1);
                optionName = "resume_smart";
                break;
        }
        // Reported under the key resume, for example resume_smart when rbResumeSmart was checked.
        Analytics.saveSetting(getDialogTag(), "resume", optionName);
    }

    /**
     * Reset means resume all (0), stored at once without Save or dismiss.
     */
    private void resetResumePolicy() {
        ((RadioButton) requireView().findViewById(R.id.rbResumeAll)).setChecked(true);
        viewModel.setResumeMode(0);
    }
}
