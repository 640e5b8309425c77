/*
 * Re-exports the inputName view id from R as a plain static constant.
 */
package app.ui.attrs;

import com.dorviren.musicophile.R;

/** View ids, from R. */
public final class ViewIds {
    public static final int inputName = R.id.inputName;

    private ViewIds() {
    }
}
