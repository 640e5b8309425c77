/*
 * Aliases the ProgressDialogStyle style id from R as progressDialogStyle.
 */
package resources;

import com.dorviren.musicophile.R;

/**
 * Style ids, from R.
 */
public final class StyleIds {
    public static final int progressDialogStyle = R.style.ProgressDialogStyle;
}
