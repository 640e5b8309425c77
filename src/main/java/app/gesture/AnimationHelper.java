/*
 * ALPHA is the only property, and animateWithDelay fades alpha whatever value is passed; animate
 * is the same call with no delay.
 */
package app.gesture;

import android.view.View;

/**
 * Shows or hides a view by animating one of its properties.
 */
public final class AnimationHelper {
    public enum AnimationProperty {
        ALPHA
    }

    private AnimationHelper() {
    }

    public static void animate(View view, AnimationProperty property, boolean show, int durationMs) {
        animateWithDelay(view, property, show, durationMs, 0);
    }

    /**
     * A shown view fades in from transparent; a hidden one fades out and is then GONE.
     */
    public static void animateWithDelay(final View view, AnimationProperty property, final boolean show, int durationMs, int delayMs) {
        if (view == null) {
            return;
        }
        // Cancelling first stops the end action of an earlier fade-out, which would otherwise hide
        // a view that is now being shown.
        view.animate().cancel();
        if (show) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate()
                .alpha(show ? 1f : 0f)
                .setDuration(durationMs)
                .setStartDelay(delayMs)
                .withEndAction(() -> {
                    if (!show) {
                        view.setVisibility(View.GONE);
                    }
                    // Alpha is reset to 1 after a fade-out, so a later plain
                    // setVisibility(VISIBLE) shows the view fully opaque.
                    view.setAlpha(1f);
                })
                .start();
    }
}
