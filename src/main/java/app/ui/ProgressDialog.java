/*
 * Dialog with a progress bar and a message line, sized to the screen on start. The context is held
 * weakly, so the dialog alone does not keep an Activity alive, and each use checks whether the
 * context is still an Activity. setMessage must be called before the dialog is first created,
 * because onCreate copies the message into the text view only once.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.MediaHelper;

import java.lang.ref.WeakReference;

import resources.LayoutIds;
import resources.StyleIds;
import resources.ViewIds;

public class ProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private String message;
    private WeakReference<Context> contextRef;

    public ProgressDialog(Context context) {
        super(context, StyleIds.progressDialogStyle);
        contextRef = new WeakReference<>(context);
    }

    private void adjustSize() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Without an Activity, or once the weak reference is cleared, the window keeps the size
        // from its style.
        if (contextRef.get() instanceof Activity) {
            int width = MediaHelper.getScreenWidth((Activity) contextRef.get());
            int orientation = contextRef.get().getResources().getConfiguration().orientation;
            // 0.95 of the screen width, or 0.65 in landscape; a 2000-pixel width in landscape
            // gives 1300.
            double factor = 0.95;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                factor = 0.65;
            }
            params.width = (int) (width * factor);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Call only after onCreate; before that progressBar is null.
     */
    public int getMax() {
        return progressBar.getMax();
    }

    /**
     * Calls before onCreate has found the progress bar are dropped, as in setProgress.
     */
    public void setMax(int val) {
        if (progressBar != null) {
            progressBar.setMax(val);
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProgress(int val) {
        if (progressBar != null) {
            progressBar.setProgress(val);
        }
    }

    @Override
    public void onBackPressed() {
        // With an Activity, the dialog is dismissed and the back press is forwarded to the
        // Activity, so one press both closes the dialog and goes back there; otherwise the default
        // cancel behaviour applies.
        if (contextRef.get() instanceof Activity) {
            super.dismiss();
            ((Activity) contextRef.get()).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.progressDialog);
        progressBar = findViewById(ViewIds.progressBar);
        TextView textView = findViewById(ViewIds.progressMessage);
        textView.setText(message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        adjustSize();
    }

    @Override
    public void show() {
        boolean showDialog = true;
        // Showing is skipped only for a destroyed Activity; a cleared reference or a non-Activity
        // context still shows the dialog.
        if (contextRef != null && (contextRef.get() != null)) {
            if (contextRef.get() instanceof Activity) {
                if (((Activity)contextRef.get()).isDestroyed()) {
                    showDialog = false;
                }
            }
        }
        if (showDialog) {
            super.show();
        }
    }
}
