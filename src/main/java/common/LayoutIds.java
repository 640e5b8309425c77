/*
 * Exposes the option sheet's two layouts, the sheet and one row, as constants.
 */
package common;

import com.dorviren.musicophile.R;

/**
 * Layout ids of the option sheet, from R.
 */
public final class LayoutIds {
    public static final int optionMenuBottomSheet = R.layout.option_menu_bottom_sheet;
    public static final int optionMenuItem = R.layout.option_menu_item;
}
