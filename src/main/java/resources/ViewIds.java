package resources;

import com.dorviren.musicophile.R;

/**
 * View ids, from R.
 */
public final class ViewIds {
    public static final int negativeButton = R.id.negativeButton;
    public static final int positiveButton = R.id.positiveButton;
    public static final int filesConfirmButton = R.id.filesConfirmButton;
    public static final int filesCancelButton = R.id.filesCancelButton;
    public static final int progressBar = R.id.progressBar;
    public static final int progressMessage = R.id.progressMessage;
}
