/*
 * Gives short names to two menu resource ids.
 */
package app.resources;

import com.dorviren.musicophile.R;

/**
 * Menu ids, from R.
 */
public final class MenuIds {
    public static final int galleryActionMode = R.menu.gallery_action_mode;
    public static final int selectionActions = R.menu.photo_selection_actions;
}
