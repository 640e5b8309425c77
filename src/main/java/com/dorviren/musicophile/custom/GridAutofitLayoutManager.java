/*
 * A GridLayoutManager that sets its span count by dividing the available width (or height, when
 * horizontal) by a target column width. The constructor and setColumnWidth only store the width
 * and mark it dirty. onLayoutChildren does the division on the next layout pass, and only when the
 * width or the view size has changed.
 */
package com.dorviren.musicophile.custom;

import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutofitLayoutManager extends GridLayoutManager {

    private int columnWidth;
    private boolean needsRecalc = true;
    /**
     * Size used for the last span computation; a differing size on a later pass forces a
     * recomputation.
     */
    private int lastWidth;
    private int lastHeight;

    public GridAutofitLayoutManager(Context context, int columnWidth, int orientation, boolean reverseLayout) {
        // The span count of 1 is provisional and is replaced on the first layout pass where the
        // view has a size.
        super(context, 1, orientation, reverseLayout);
        setColumnWidth(resolveColumnWidth(context, columnWidth));
    }

    private int resolveColumnWidth(Context context, int columnWidth) {
        if (columnWidth > 0) return columnWidth;
        // A non-positive width falls back to 48dp converted to pixels, e.g. 96px at a display
        // density of 2.0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();
        // Span count is recomputed only after a column width or view size change and once the view has a non-zero
        // size; before the first measure width and height are 0 and the pass is skipped.
        if ((needsRecalc || width != lastWidth || height != lastHeight) && columnWidth > 0 && width > 0 && height > 0) {
            // Example: width 1080 with 24px padding on each side leaves 1032px, and 1032 / 96 = 10
            // spans (integer division drops the remainder).
            int totalSpace = (getOrientation() == RecyclerView.VERTICAL) ? width - getPaddingRight() - getPaddingLeft() : height - getPaddingTop() - getPaddingBottom();
            // The minimum of 1 covers a column wider than the available space, where the division
            // gives 0.
            int spanCount = Math.max(1, totalSpace / columnWidth);
            setSpanCount(spanCount);
            needsRecalc = false;
            lastWidth = width;
            lastHeight = height;
        }
        super.onLayoutChildren(recycler, state);
    }

    public void setColumnWidth(int newColumnWidth) {
        // Non-positive or unchanged widths are ignored, so repeating the same value does not force
        // a new span computation.
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            needsRecalc = true;
        }
    }
}
