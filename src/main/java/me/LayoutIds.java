/*
 * Aliases two layout resource ids; dialogUnlockTheme points at dialog_unlock_theme.
 */
package me;

import com.dorviren.musicophile.R;

/**
 * Layout ids, from R.
 */
public final class LayoutIds {
    public static final int content_rename_file = R.layout.content_rename_file;
    public static final int dialogUnlockTheme = R.layout.dialog_unlock_theme;
}
