/*
 * Aliases view ids from R: one for the snackbar text under an upper-case name, and the rest for
 * the rate-us views under their own R names.
 */
package res;

import com.dorviren.musicophile.R;

/**
 * View ids, from R.
 */
public final class ViewIds {
    /**
     * Same id as me.ViewIds.snackbarText.
     */
    public static final int SNACKBAR_TEXT = R.id.snackbar_text;
    public static final int rate_us_scroll_view = R.id.rate_us_scroll_view;
    public static final int rate_now = R.id.rate_now;
    public static final int remind_me_later = R.id.remind_me_later;
    public static final int feedback_view = R.id.feedback_view;
    public static final int feedback_text = R.id.feedback_text;
    public static final int rating_bar = R.id.rating_bar;
    public static final int rate_us_title = R.id.rate_us_title;
    public static final int rate_us_message = R.id.rate_us_message;
}
