/*
 * Aliases the drawable unlock_button_background under the name buttonBackground.
 */
package me;

import com.dorviren.musicophile.R;

/**
 * Drawable ids, from R.
 */
public final class DrawableRes {
    public static final int buttonBackground = R.drawable.unlock_button_background;
}
