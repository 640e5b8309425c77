/*
 * Caps the scroll view's height at a share of the screen height: half by default, or the fraction
 * set through setMaxHeightPercentage.
 */
package com.dorviren.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.MediaHelper;

public class ScrollViewWithMaxHeight extends ScrollView {

    /**
     * Max height computed during the measurement process
     */
    private float computedMaxHeight;

    /**
     * -1 marks "not set" and makes onMeasure use 0.5. Any other value is taken as a fraction of
     * the screen height.
     */
    private float maxHeightPercentage = -1f;

    public ScrollViewWithMaxHeight(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float screenHeight = MediaHelper.getScreenHeight(getContext());
        // Example: a screen height of 1800 with a percentage of 0.4 gives a cap of 720, passed on
        // as an AT_MOST limit.
        computedMaxHeight = screenHeight * (maxHeightPercentage == -1 ? 0.5f : maxHeightPercentage);
        heightSpec = MeasureSpec.makeMeasureSpec((int) computedMaxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);

    }

    /**
     * Read on the next measure pass.
     */
    public void setMaxHeightPercentage(float maxHeightPercentage) {
        this.maxHeightPercentage = maxHeightPercentage;
    }
}
