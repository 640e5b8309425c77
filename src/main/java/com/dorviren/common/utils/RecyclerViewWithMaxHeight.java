/*
 * Caps the list's height at half the screen height by replacing the incoming height spec with an
 * AT_MOST spec.
 */
package com.dorviren.common.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util.MediaHelper;

public class RecyclerViewWithMaxHeight extends RecyclerView {

    private float maxHeight;

    public RecyclerViewWithMaxHeight(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // CHECKSTYLE IGNORE MagicNumber FOR NEXT 4 LINES
        float screenHeight = MediaHelper.getScreenHeight(getContext());
        // Example: a screen height of 2000 gives a cap of 1000, and the list may measure shorter
        // than that but never taller.
        maxHeight = screenHeight * 0.5f;
        heightSpec = MeasureSpec.makeMeasureSpec((int) maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }
}
