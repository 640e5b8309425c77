/*
 * Overlays a full-window FrameLayout on the activity's decor view and steps through the coach
 * marks on it, one mark view at a time. The setters configure colour, marks, callbacks and the
 * outside-tap rule, and are meant to be called before start(). start() adds the overlay, reports
 * onCoachMarkShown and calls next(). next() advances the shared index `current` and swaps the
 * overlay's child for the next mark's view; once the index passes the end it calls dismiss().
 * dismiss() detaches the overlay, clears it so later calls do nothing, and reports
 * onCoachMarkDone.
 */
package app.coachmark;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import app.coachmark.model.CoachMark;

/**
 * Shows coach marks one after another on an overlay over the activity's window. A tap moves to
 * the next mark (a tap outside too, when closedOnTouchedOutside); after the last one the overlay
 * goes and the callbacks hear onCoachMarkDone.
 */
public final class CoachMarkController {

    private final Activity activity;
    /**
     * Resource id 0 means unset, and the overlay then gets no background.
     */
    private int overlayColorRes;
    /**
     * Empty by default, so start() with no marks dismisses at once: next() moves `current` to 0,
     * which is not below a length of 0.
     */
    private CoachMark[] coachMarks = new CoachMark[0];
    private CoachMarkCallbacks callbacks;
    private boolean closedOnTouchedOutside;
    /**
     * Non-null only between start() and dismiss(); next() and dismiss() return early while it is
     * null.
     */
    private FrameLayout overlay;
    /**
     * Starts at -1, so the first next() shows index 0.
     */
    private int current = -1;

    private CoachMarkController(Activity activity) {
        this.activity = activity;
    }

    public static CoachMarkController with(Activity activity) {
        return new CoachMarkController(activity);
    }

    public CoachMarkController setOverlayColor(int colorRes) {
        overlayColorRes = colorRes;
        return this;
    }

    public CoachMarkController setCoachMarks(CoachMark... marks) {
        coachMarks = marks;
        return this;
    }

    public CoachMarkController setCallbacks(CoachMarkCallbacks callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    public CoachMarkController setClosedOnTouchedOutside(boolean closed) {
        closedOnTouchedOutside = closed;
        return this;
    }

    public void start() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new FrameLayout(activity);
        if (overlayColorRes != 0) {
            overlay.setBackgroundColor(ContextCompat.getColor(activity, overlayColorRes));
        }
        // A clickable overlay consumes the touches that the mark view lets fall through, so they
        // do not reach the activity below.
        overlay.setClickable(true);
        overlay.setOnClickListener(v -> {
            if (closedOnTouchedOutside) next();
        });
        // Added last to the decor view, so it draws above the activity's content.
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (callbacks != null) callbacks.onCoachMarkShown();
        next();
    }

    /** Shows the next mark, or finishes after the last. */
    public void next() {
        if (overlay == null) return;
        current++;
        // The old mark's view is cleared before the end check, so the overlay is already empty
        // when dismiss() runs.
        overlay.removeAllViews();
        if (current >= coachMarks.length) {
            dismiss();
            return;
        }
        View view = coachMarks[current].createView(activity);
        // A tap on the mark view itself always advances, whatever closedOnTouchedOutside says.
        view.setOnClickListener(v -> next());
        overlay.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (overlay == null) return;
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) parent.removeView(overlay);
        // Cleared before the callback, so a next() or dismiss() made from onCoachMarkDone returns
        // early and the callback does not fire twice.
        overlay = null;
        if (callbacks != null) callbacks.onCoachMarkDone();
    }
}
