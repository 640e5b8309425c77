package me;

import com.dorviren.musicophile.R;

/**
 * View ids, from R.
 */
public final class ViewIds {
    public static final int snackbarText = R.id.snackbar_text;
    public static final int dialog_new_name_edit_text = R.id.dialog_new_name_edit_text;
    public static final int dialog_rename_textview = R.id.dialog_rename_textview;
    public static final int loadAdButton = R.id.loadAdButton;
    public static final int themeNameText = R.id.themeNameText;
    public static final int closeButton = R.id.closeButton;
}
