/*
 * Exposes one option sheet string resource id as a constant.
 */
package common;

import com.dorviren.musicophile.R;

/**
 * String ids of the option sheet, from R.
 */
public final class StringIds {
    public static final int optionsUnavailable = R.string.text_options_unavailable;
}
