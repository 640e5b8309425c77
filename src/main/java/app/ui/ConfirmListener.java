/*
 * Callback for ConfirmDialogFragment's two buttons, invoked just before the dialog dismisses.
 */
package app.ui;

public interface ConfirmListener {
    void onPositiveClick();

    void onNegativeClick();
}
