/*
 * Extends ViewPager only to catch the IllegalArgumentException its touch interception can throw,
 * so a malformed pointer stream does not crash the photo viewer.
 */
package com.dorviren.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The photo viewer's pager. A zoomed page can hand the pager a touch stream whose pointers it
 * never saw; ViewPager then throws "pointerIndex out of range", which this pager drops.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // Returning false means this event is not intercepted and stays with the child page.
            return false;
        }
    }
}
