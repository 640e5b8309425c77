package app.resources;

import com.dorviren.musicophile.R;

/**
 * Drawable ids, from R.
 */
public final class DrawableIds {
    public static final int emptyImage = R.drawable.ic_empty_gallery;
}
