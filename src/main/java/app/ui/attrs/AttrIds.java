/*
 * Holds view ids under short names and nothing else.
 */
package app.ui.attrs;

import com.dorviren.musicophile.R;

/** View ids, from R. */
public final class AttrIds {
    public static final int scanButton = R.id.scanButton;
    public static final int refreshButton = R.id.refreshButton;
    public static final int folderList = R.id.folderList;
    public static final int switchId = R.id.subtitleSwitch;
    public static final int downloadProgress = R.id.downloadProgress;
    public static final int subtitleList = R.id.subtitleList;
    public static final int downloadButton = R.id.downloadButton;
    public static final int cancelButton = R.id.cancelButton;

    /**
     * Private so the class cannot be instantiated from outside.
     */
    private AttrIds() {
    }
}
