/*
 * Hiding sets GONE, not INVISIBLE, so a hidden view takes no layout space; a null view is ignored.
 */
package app.extensions;

import android.view.View;

/**
 * Show and hide helpers for views; all are null-safe.
 */
public final class ViewVisibility {

    private ViewVisibility() {
    }

    public static void show(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public static void setVisible(View view, boolean visible) {
        if (visible) show(view);
        else hide(view);
    }

    public static void setVisibleOrGone(View view, boolean visible) {
        // Identical to setVisible, since false there already means GONE.
        setVisible(view, visible);
    }
}
