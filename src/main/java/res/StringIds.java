/*
 * Re-exports string resource ids from the app's generated R class as public static ints, so
 * callers can use these constant names rather than R.string. Each field holds the id of the
 * resource assigned to it, and a lookup returns that resource whatever the field is called.
 */
package res;

import com.dorviren.musicophile.R;

/**
 * String ids, from R.
 */
public final class StringIds {
    public static final int PERMISSION_DENIED_TITLE = R.string.permission_denied_title;
    public static final int PERMISSION_DENIED_MESSAGE = R.string.permission_denied_message;
    public static final int CANCEL = R.string.text_cancel;
    public static final int OPEN_SETTINGS = R.string.text_settings;
    public static final int DELETE_ALL_SUCCESS = R.string.deleted_file;
    public static final int DELETE_ALL_FAILED = R.string.deleted_all_files;
    public static final int DELETE_PARTIAL = R.string.undeleted_file;
    public static final int RENAME_ALL_SUCCESS = R.string.renamed_file;
    public static final int RENAME_ALL_FAILED = R.string.rename_error;
    public static final int rate_us_title = R.string.rate_us_title;
    public static final int rate_us_message = R.string.rate_us_message;
    public static final int feedback_prompt = R.string.feedback_prompt;
}
