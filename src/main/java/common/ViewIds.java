/*
 * Exposes the view ids the option sheet binds: header label, thumbnail card and image, options
 * list, and each row's label, icon and description.
 */
package common;

import com.dorviren.musicophile.R;

/**
 * View ids of the option sheet, from R.
 */
public final class ViewIds {
    public static final int headerLabel = R.id.headerLabel;
    public static final int thumbnailCard = R.id.thumbnailCard;
    public static final int thumbnailImage = R.id.thumbnailImage;
    public static final int optionsList = R.id.optionsList;
    public static final int optionMenuLabel = R.id.optionMenuLabel;
    public static final int optionMenuIcon = R.id.optionMenuIcon;
    public static final int optionDescription = R.id.optionDescription;
}
