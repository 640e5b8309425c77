package res;

import com.dorviren.musicophile.R;

/**
 * View ids, from R.
 */
public final class ViewIds {
    public static final int SNACKBAR_TEXT = R.id.snackbar_text;
}
