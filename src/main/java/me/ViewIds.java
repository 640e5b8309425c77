/*
 * Aliases view ids from R so code here can name them as plain static fields.
 */
package me;

import com.dorviren.musicophile.R;

/**
 * View ids, from R.
 */
public final class ViewIds {
    /**
     * The same R.id.snackbar_text that res.ViewIds.SNACKBAR_TEXT holds, so both fields give one
     * id.
     */
    public static final int snackbarText = R.id.snackbar_text;
    public static final int dialog_new_name_edit_text = R.id.dialog_new_name_edit_text;
    public static final int dialog_rename_textview = R.id.dialog_rename_textview;
    public static final int loadAdButton = R.id.loadAdButton;
    public static final int themeNameText = R.id.themeNameText;
    public static final int closeButton = R.id.closeButton;
    public static final int searchEditText = R.id.searchEditText;
    public static final int languageGroup = R.id.languageGroup;
    /**
     * Same id as resources.ViewIds.progressBar, since both read R.id.progressBar.
     */
    public static final int progressBar = R.id.progressBar;
    public static final int messageText = R.id.messageText;
    public static final int searchButton = R.id.searchButton;
    public static final int cancelButton = R.id.cancelButton;
    public static final int clearButton = R.id.clearButton;
}
