/*
 * Aliases the three layout ids of the rate-us dialogs and bottom sheet, keeping their R names.
 */
package res;

import com.dorviren.musicophile.R;

/**
 * Layout ids, from R.
 */
public final class LayoutIds {
    public static final int dialog_rate_us = R.layout.dialog_rate_us;
    public static final int dialog_rate_us_google_sheet = R.layout.dialog_rate_us_google_sheet;
    public static final int bottom_sheet_rate_us = R.layout.bottom_sheet_rate_us;
}
