/*
 * Binds a list of theme items to card views in a RecyclerView. Each card shows the theme image
 * loaded with Glide, its name, an accent colour, a selection overlay, a premium badge and a lock
 * icon. Tapping a card passes the item at the holder's current adapter position to the listener
 * given at construction.
 */
package app.theme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;

import app.util.MediaHelper;

import model.ThemeItem;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    private final OnThemeClickListener listener;
    private final ArrayList<ThemeItem> items;

    public ThemeAdapter(ArrayList<ThemeItem> items, OnThemeClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {

        ThemeItem item = items.get(position);

        // A null entry skips all binding, so a recycled holder keeps the previous item's image,
        // name and visibility states.
        if (item != null) {

            if (item.selected) {
                holder.selectionOverlay.setVisibility(View.VISIBLE);
            } else {
                holder.selectionOverlay.setVisibility(View.GONE);
            }

            Glide.with(holder.itemView.getContext()).load(item.image).centerCrop().into(holder.themeImage);
            holder.themeNameView.setText(item.name);

            // The badge and the lock are independent: a premium item that is unlocked shows the
            // badge without the lock.
            holder.premiumBadge.setVisibility(item.premium ? View.VISIBLE : View.GONE);
            holder.lockIcon.setVisibility(item.unlocked ? View.GONE : View.VISIBLE);

            // The item's accentColor is a colour resource id, and it is resolved through the
            // application context rather than the holder's context.
            int accentColor = ContextCompat.getColor(CommonApp.getContext(), item.accentColor);
            holder.accentView.setBackgroundColor(accentColor);
        }
    }

    @Override
    public void onViewRecycled(ThemeViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the Glide request here stops a pending load from finishing into an image view
        // that is now bound to another item.
        Glide.with(holder.itemView).clear(holder.themeImage);
    }

    @Override
    public int getItemCount() {
        return MediaHelper.isEmptyList(items) ? 0 : items.size();
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a CardView, or this cast throws ClassCastException.
        CardView v = (CardView) LayoutInflater.from(parent.getContext())
            .inflate(R.layout.theme_recycler_view_item, parent, false);
        return new ThemeViewHolder(v);
    }

    public interface OnThemeClickListener {

        void onThemeSelected(ThemeItem item);
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final View selectionOverlay;
        final ImageView themeImage;
        final TextView themeNameView;
        final CardView cardView;
        final View accentView;
        final TextView premiumBadge;
        final ImageView lockIcon;

        ThemeViewHolder(CardView v) {
            super(v);
            cardView = v;
            themeImage = v.findViewById(R.id.themeView);
            selectionOverlay = v.findViewById(R.id.selectView);
            themeNameView = v.findViewById(R.id.themeName);
            accentView = v.findViewById(R.id.accentView);
            premiumBadge = v.findViewById(R.id.premium);
            lockIcon = v.findViewById(R.id.lock);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The click listener is set only on the card root, so this check passes only when the
            // layout gives that root the id rootViewTheme. Otherwise every click is dropped.
            if (v.getId() == R.id.rootViewTheme) {
                // getAdapterPosition can be NO_POSITION during layout changes, so such clicks
                // are ignored.
                final int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The adapter position indexes straight into items, so the list must not change
                // without the adapter being notified.
                final ThemeItem item = items.get(position);
                listener.onThemeSelected(item);
            }
        }
    }
}
