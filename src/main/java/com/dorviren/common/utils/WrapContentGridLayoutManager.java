/*
 * Grid layout manager that keeps an IndexOutOfBoundsException thrown during a child layout pass
 * from crashing the app.
 */
package com.dorviren.common.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

public final class WrapContentGridLayoutManager extends GridLayoutManager {
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is logged and swallowed, so the rest of that layout pass is skipped.
            Logger.logException(e);
        }
    }

    public WrapContentGridLayoutManager(Context context, int i) {
        // The int is the base class's span count.
        super(context, i);
    }
}
