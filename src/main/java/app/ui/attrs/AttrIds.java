package app.ui.attrs;

import com.dorviren.musicophile.R;

/** View ids, from R. */
public final class AttrIds {
    public static final int scanButton = R.id.scanButton;
    public static final int refreshButton = R.id.refreshButton;
    public static final int folderList = R.id.folderList;

    private AttrIds() {
    }
}
