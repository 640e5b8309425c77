/*
 * Whatever the view type, orientation or screen name, this returns a holder around a blank View
 * whose bind does nothing; the parent only supplies the context.
 */
package ads.interstitial;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes the row holder of a list ad for its view type. List ads never fill here, so no ad row is
 * asked for; an empty row stands in for any that is.
 */
public final class AdHolderFactory {
    private AdHolderFactory() {
    }

    public static RecyclerView.ViewHolder create(ViewGroup parent, int viewType, String orientation, String screenName) {
        return new AdViewHolder(new View(parent.getContext())) {
            @Override
            public void bind(AdListItem adListItem) {
            }
        };
    }
}
