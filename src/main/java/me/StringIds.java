/*
 * Aliases three string ids; errorMessage and noInternetConnection read R strings with other names,
 * text_error_something_went_wrong and text_error_please_check_internet.
 */
package me;

import com.dorviren.musicophile.R;

/**
 * String ids, from R.
 */
public final class StringIds {
    public static final int errorMessage = R.string.text_error_something_went_wrong;
    public static final int file_name_cannot_be_empty = R.string.file_name_cannot_be_empty;
    public static final int noInternetConnection = R.string.text_error_please_check_internet;
}
