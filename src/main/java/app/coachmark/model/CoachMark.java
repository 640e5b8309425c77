package app.coachmark.model;

import android.view.View;

/**
 * One step of a coach-mark tour: where it points and the view that explains it.
 */
public interface CoachMark {
    /** Builds the explanation shown over the overlay. */
    View createView(android.content.Context context);
}
