/*
 * Aliases one colour resource id so callers in this package need no R import.
 */
package me;

import com.dorviren.musicophile.R;

/**
 * Colour ids, from R.
 */
public final class ColorIds {
    public static final int coachMarkOverlay = R.color.coachMarkOverlay;
}
