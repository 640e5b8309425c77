/*
 * Base dialog fragment that picks a dialog style from the saved night flag and theme in onCreate
 * and strips the window title when the dialog is built. On every resume it sizes the window to a
 * share of the screen width and makes the dialog cancelable. The outside-touch setting is read
 * from cancelOnTouchOutside at each resize, so setCancelOnTouchOutside takes effect on the next
 * resume or resizeDialog call.
 */
package app.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import prefs.AppPreferences;
import app.util.MediaHelper;
import res.StyleIds;

public class BaseDialogFragment extends DialogFragment {

    // ── fields ───────────────────────────────────────────────────────────
    protected Activity activity;
    protected boolean cancelOnTouchOutside = true;

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyDialogTheme();
    }

    @Override
    public void onResume() {
        super.onResume();
        resizeDialog();
        // Runs on every resume, so an earlier setCancelable(false) is overridden each time the
        // dialog comes back.
        setCancelable(true);
    }

    protected String getDialogTag() {
        final FragmentActivity activity = getActivity();
        // With a live host the tag is the host's simple class name, an underscore, then this
        // dialog's simple class name; otherwise only this dialog's simple name.
        if (MediaHelper.isActivityAlive(activity)) {
            return activity.getClass().getSimpleName()
                    + "_" + getClass().getSimpleName();
        }
        return this.getClass().getSimpleName();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // The title feature has to be requested before the dialog gets its content, so it is
            // done right after the dialog is created.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    public void setCancelOnTouchOutside(final boolean cancel) {
        cancelOnTouchOutside = cancel;
    }

    private void applyDialogTheme() {
        final boolean nightMode = AppPreferences.INSTANCE.getBoolean(
                "NIGHT_MODE_THEME",
                false
        );
        final int theme = AppPreferences.INSTANCE.getInt(
                "CURRENT_THEME"
        );
        // Night mode or theme 1 selects DIALOG_STYLE; any other theme leaves the default dialog
        // style, since setStyle is not called.
        if (nightMode) {
            setStyle(STYLE_NO_TITLE, StyleIds.DIALOG_STYLE);
        } else {
            if (theme == 1) {
                setStyle(STYLE_NO_TITLE, StyleIds.DIALOG_STYLE);
            }
        }
    }

    public void resizeDialog() {
        if (getDialog() != null) {
            final Window window = getDialog().getWindow();
            final WindowManager.LayoutParams windowParams = window.getAttributes();
            final int maxWidth = MediaHelper.getScreenWidth(getActivity());
            final int screenOrientation = getResources().getConfiguration().orientation;
            // Anything but landscape, undefined included, uses 95% of the screen width, landscape
            // 65%: a 1080 px width gives 1026 px, and a 2340 px landscape width gives 1521 px.
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT
                    || screenOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                windowParams.width = (int) (0.95 * maxWidth);
            } else {
                windowParams.width = (int) (0.65 * maxWidth);
            }
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
            window.setAttributes(windowParams);
        }
    }
}
