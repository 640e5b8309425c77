/*
 * Always answers true, so every toast request passed through this gate is shown.
 */
package app.util;

/**
 * Whether MediaHelper may show a toast; nothing in the app turns toasts off.
 */
public final class ToastPolicy {

    private ToastPolicy() {
    }

    public static boolean canShowToast() {
        return true;
    }
}
