/*
 * Gives a named constant for one resource id.
 */
package app.resources;

import com.dorviren.musicophile.R;

/**
 * Drawable ids, from R.
 */
public final class DrawableIds {
    public static final int emptyImage = R.raw.no_folder_data;
}
