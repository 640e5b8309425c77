/*
 * Centered dialog host for the rate-us UI. getInstance stores the design, and onCreateView picks a
 * layout from it. onViewCreated hands the view to RateUsView, which calls onFinished to dismiss.
 * onStart sizes the window to a fraction of the screen width. Cancelling the dialog counts as
 * "remind me later".
 */
package app.ratereview;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.ui.base.BaseDialogFragment;

import app.util.MediaHelper;

import res.LayoutIds;

public class RateUsDialog extends BaseDialogFragment implements RateUsListener {

    private String design = "default";
    
    private RateUsView viewHolder;



    /**
     * The design must be set here, before the fragment is added, because onCreateView reads it to
     * choose the layout.
     */
    public static RateUsDialog getInstance(boolean cancelable, String design) {
        RateUsDialog dialog = new RateUsDialog();
        dialog.setCancelable(cancelable);
        dialog.design = design;


        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewHolder(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only "1_google_sheet" has its own layout; any other value is rewritten to "default", so
        // RateUsView and analytics then see "default".
        switch (design) {
            case "1_google_sheet":
                return inflater.inflate(LayoutIds.dialog_rate_us_google_sheet, container, false);
            default:
                design = "default";

                // The window background is cleared so that only what the inflated layout draws is
                // visible around the content.
                requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                return inflater.inflate(LayoutIds.dialog_rate_us, container, false);
        }
    }




    /**
     * A cancel by back press or an outside tap sets the three-day reminder and resets the action
     * count, the same as the remind-later button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        RateUsManager.remindLater();
    }



    /**
     * The width is applied in onStart, on the live dialog window, and the height wraps the
     * content.
     */
    @Override
    public void onStart() {
        super.onStart();

        final Window window = requireDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        int screenWidth = MediaHelper.getScreenWidth(getActivity());
        double widthRatio;
        // Portrait and landscape both give 0.85; only other orientation values, such as undefined,
        // give 0.9.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                widthRatio = 0.85;
                break;
            default:
                widthRatio = 0.9;
                break;
        }

        // The cast truncates: for a 1080 px screen, 1080 × 0.85 = 918.0 gives 918 px; for 1001 px,
        // 850.85 gives 850.
        layoutParams.width = (int) (screenWidth * widthRatio);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }



    @Override
    public void onFinished() {
        dismiss();
    }

    private void setupViewHolder(View view) {
        viewHolder = new RateUsView(view, getActivity(), this, design);
    }
}
