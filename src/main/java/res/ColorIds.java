/*
 * Aliases three colour ids from R, two of them for snackbar text and background.
 */
package res;

import com.dorviren.musicophile.R;

/**
 * Colour ids, from R.
 */
public final class ColorIds {
    public static final int SNACKBAR_TEXT = R.color.snackbar_text;
    public static final int SNACKBAR_BACKGROUND = R.color.snackbar_background;
    public static final int feedback_highlight = R.color.feedback_highlight;
}
