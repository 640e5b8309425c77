package com.dorviren.common.rateus;

import androidx.annotation.Keep;

import mc.c_2;

@Keep
public class RateUsConfig {

    private static final long serialVersionUID = 1L;

    /**
     * These constants feed the annotations below; renaming a value changes which config key fills
     * the field.
     */
    private final String RATE_US_DIALOG_DESIGN  = "rateUsDialogDesign";
    private final String RATE_US_DIALOG_TITLE   = "rateUsDialogTitle";
    private final String RATE_US_DIALOG_MESSAGE = "rateUsDialogMsg";

    /**
     * Known design values for rateUsDialogDesign; "default" is the fallback name.
     */
    public static final String RATE_US_DIALOG_DESIGN_1_GOOGLE_SHEET = "1_google_sheet";
    public static final String RATE_US_DIALOG_DESIGN_2_BOTTOM_SHEET = "2_bottom_sheet";

    public static final String RATE_US_DIALOG_DESIGN_DEFAULT        = "default";

    @c_2(RATE_US_DIALOG_DESIGN)
    public String rateUsDialogDesign;

    @c_2(RATE_US_DIALOG_TITLE)
    public String rateUsDialogTitle;

    @c_2(RATE_US_DIALOG_MESSAGE)
    public String rateUsDialogMsg;
}
