/*
 * Adds equal spacing around RecyclerView items by filling each item's offset rectangle.
 * getItemOffsets looks up the item's adapter position and the state's item count, and applyOffsets
 * picks a rule by layout type, resolving and caching the type from the layout manager on first use
 * when it was given as -1.
 */
package app.media3;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Class provides spacing in recycler view items
 */

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    // 0 = horizontal list, 1 = vertical list, 2 = grid; -1 resolves it from the layout manager
    private int layoutType;

    public SpacingItemDecoration(int spacing, int layoutType) {
        this.spacing = spacing;
        this.layoutType = layoutType;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Comparing the adapter position with the state's item count is how the last item is
        // found.
        int pos = parent.getChildViewHolder(view).getAdapterPosition();
        int itemCount = state.getItemCount();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        applyOffsets(outRect, layoutManager, pos, itemCount);
    }

    private void applyOffsets(Rect outRect, RecyclerView.LayoutManager layoutManager, int position, int itemCount) {
        // The resolved type replaces -1 permanently, so a later change of layout manager is not
        // picked up.
        if (layoutType == -1) {
            layoutType = resolveLayoutType(layoutManager);
        }
        switch (layoutType) {
            // Horizontal: every item gets left, top and bottom spacing, and only the last adds
            // right spacing, so neighbours share one gap instead of two.
            case 0:
                outRect.left = spacing;
                outRect.right = position == itemCount - 1? spacing : 0;
                outRect.top = spacing;
                outRect.bottom = spacing;
                break;
            // Vertical mirrors this, with only the last item getting bottom spacing.
            case 1:
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
                outRect.bottom = position == itemCount - 1? spacing : 0;
                break;
            // Grid: each cell gets left spacing and only the last column gets right spacing, with
            // no vertical spacing; the column is position modulo span count, so with span count 3
            // positions 2, 5 and 8 get right spacing. A non-grid manager leaves the rectangle
            // untouched.
            case 2:
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    int spanCount = gridLayoutManager.getSpanCount();
                    outRect.left = spacing;
                    outRect.right = position % spanCount == spanCount - 1 ? spacing : 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
                break;
            default:
                break;
        }
    }

    private int resolveLayoutType(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            return 2;
        }
        // Non-grid managers that scroll horizontally count as horizontal lists; all others count
        // as vertical.
        return layoutManager.canScrollHorizontally() ? 0 : 1;
    }
}
