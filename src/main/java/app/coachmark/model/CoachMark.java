package app.coachmark.model;

import android.view.View;

/**
 * One step of a coach-mark tour: where it points and the view that explains it.
 */
public interface CoachMark {
    /** The view the mark points at, or null. */
    View getTarget();

    /** Builds the explanation shown over the overlay. */
    View createView(android.content.Context context);

    long getDuration();
}
