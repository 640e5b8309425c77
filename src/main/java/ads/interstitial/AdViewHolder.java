/*
 * RecyclerView holder base for ad rows; subclasses draw an ad list item in bind.
 */
package ads.interstitial;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AdViewHolder extends RecyclerView.ViewHolder {
    public AdViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(AdListItem adListItem);
}
