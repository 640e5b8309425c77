/*
 * Holds the rate-us dialog settings: design, title and message, each tagged with a Gson annotation
 * carrying its own field name.
 */
package com.dorviren.musicophile.rateus;

import androidx.annotation.Keep;

/**
 * Keep stops code shrinking from removing or renaming the class and its fields.
 */
@Keep
public class RateUsConfig {
    /**
     * These are the design values expected in rateUsDialogDesign; nothing here checks that the
     * field holds one of them.
     */
    public static final String RATE_US_DIALOG_DESIGN_DEFAULT = "default";
    public static final String RATE_US_DIALOG_DESIGN_1_GOOGLE_SHEET = "1_google_sheet";
    public static final String RATE_US_DIALOG_DESIGN_2_BOTTOM_SHEET = "2_bottom_sheet";

    @com.google.gson.u.c_2("rateUsDialogDesign")
    public String rateUsDialogDesign;

    @com.google.gson.u.c_2("rateUsDialogTitle")
    public String rateUsDialogTitle;

    @com.google.gson.u.c_2("rateUsDialogMsg")
    public String rateUsDialogMsg;

    private final String RATE_US_DIALOG_DESIGN = "rateUsDialogDesign";
    private final String RATE_US_DIALOG_TITLE = "rateUsDialogTitle";
    private final String RATE_US_DIALOG_MESSAGE = "rateUsDialogMsg";

    private static final long serialVersionUID = 1L;
}
