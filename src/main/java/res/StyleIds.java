/*
 * Aliases style ids from R: twenty-eight theme styles numbered 0 through 27 with matching R names,
 * and three dialog styles.
 */
package res;

import com.dorviren.musicophile.R;

/**
 * Style ids, from R.
 */
public final class StyleIds {
    /**
     * The run has no gaps from THEME_0 to THEME_27, and each field reads the R style of the same
     * name.
     */
    public static final int THEME_0 = R.style.THEME_0;
    public static final int THEME_1 = R.style.THEME_1;
    public static final int THEME_2 = R.style.THEME_2;
    public static final int THEME_3 = R.style.THEME_3;
    public static final int THEME_4 = R.style.THEME_4;
    public static final int THEME_5 = R.style.THEME_5;
    public static final int THEME_6 = R.style.THEME_6;
    public static final int THEME_7 = R.style.THEME_7;
    public static final int THEME_8 = R.style.THEME_8;
    public static final int THEME_9 = R.style.THEME_9;
    public static final int THEME_10 = R.style.THEME_10;
    public static final int THEME_11 = R.style.THEME_11;
    public static final int THEME_12 = R.style.THEME_12;
    public static final int THEME_13 = R.style.THEME_13;
    public static final int THEME_14 = R.style.THEME_14;
    public static final int THEME_15 = R.style.THEME_15;
    public static final int THEME_16 = R.style.THEME_16;
    public static final int THEME_17 = R.style.THEME_17;
    public static final int THEME_18 = R.style.THEME_18;
    public static final int THEME_19 = R.style.THEME_19;
    public static final int THEME_20 = R.style.THEME_20;
    /**
     * THEME_21 to THEME_27 share their numbers with ThemeItem's premium ids 21 to 27; nothing in
     * this class ties the two together.
     */
    public static final int THEME_21 = R.style.THEME_21;
    public static final int THEME_22 = R.style.THEME_22;
    public static final int THEME_23 = R.style.THEME_23;
    public static final int THEME_24 = R.style.THEME_24;
    public static final int THEME_25 = R.style.THEME_25;
    public static final int THEME_26 = R.style.THEME_26;
    public static final int THEME_27 = R.style.THEME_27;
    /**
     * These three fields carry names unlike their R styles: ALERT_DIALOG_STYLE is
     * AppAlertDialogTheme, DIALOG_STYLE is AppDialogTheme and BOTTOM_SHEET_STYLE is
     * AppBottomSheetDialogTheme.
     */
    public static final int ALERT_DIALOG_STYLE = R.style.AppAlertDialogTheme;
    public static final int DIALOG_STYLE = R.style.AppDialogTheme;
    public static final int BOTTOM_SHEET_STYLE = R.style.AppBottomSheetDialogTheme;
}
