/*
 * Ad entry for a media list that reports a view type per position.
 */
package ads.interstitial;

import media.ListItem;

public abstract class AdListItem implements ListItem {
    public abstract int getItemType(int position);
}
