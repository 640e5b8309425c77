/*
 * Holds the rate-us dialog's design, title and message, filled by Gson from JSON.
 */
package com.dorviren.common.rateus;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RateUsConfig {

    private static final long serialVersionUID = 1L;

    /**
     * These compile-time constants supply the JSON keys in the annotations below, so editing one
     * changes which key is read.
     */
    private final String RATE_US_DIALOG_DESIGN  = "rateUsDialogDesign";
    private final String RATE_US_DIALOG_TITLE   = "rateUsDialogTitle";
    private final String RATE_US_DIALOG_MESSAGE = "rateUsDialogMsg";

    /**
     * Public constants named for dialog designs; the field keeps whatever string the JSON holds.
     */
    public static final String RATE_US_DIALOG_DESIGN_1_GOOGLE_SHEET = "1_google_sheet";
    public static final String RATE_US_DIALOG_DESIGN_2_BOTTOM_SHEET = "2_bottom_sheet";

    public static final String RATE_US_DIALOG_DESIGN_DEFAULT        = "default";

    @SerializedName(RATE_US_DIALOG_DESIGN)
    public String rateUsDialogDesign;

    @SerializedName(RATE_US_DIALOG_TITLE)
    public String rateUsDialogTitle;

    @SerializedName(RATE_US_DIALOG_MESSAGE)
    public String rateUsDialogMsg;
}
