/*
 * Wraps a RecyclerView and a scroll-to-top button inflated from one layout. The scrollThreshold
 * and scrollToTopEnabled attributes are read once at construction. When enabled, the button is
 * wired to act on the list and log an analytics event. A scroll listener fades the button in or
 * out each time scrolling stops, depending on how far the list has scrolled.
 */
package com.dorviren.common.utils;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import analytics.Analytics;
import app.ui.base.BaseActivity;
import app.extensions.ViewVisibility;

import com.dorviren.common.R;

import kotlin.jvm.internal.Ref;

public final class RecyclerViewWithEmptyView extends FrameLayout {

    /**
     * Read only at construction, before setupListeners decides whether to wire anything.
     */
    private boolean scrollToTopEnabled = true;

    /**
     * Positions above this value count as scrolled far enough to offer the button; defaults to 5
     * when the attribute is absent.
     */
    private int scrollThreshold = 5;


    // CHECKSTYLE IGNORE MagicNumber FOR NEXT 15 LINES
    public RecyclerViewWithEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_recycler_view_with_empty_view, this, true);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewWithEmptyView, 0, 0);
        // The fields' initial values serve as defaults for any attribute not set in XML.
        scrollThreshold = array.getInt(R.styleable.RecyclerViewWithEmptyView_scrollThreshold, scrollThreshold);
        scrollToTopEnabled = array.getBoolean(R.styleable.RecyclerViewWithEmptyView_scrollToTopEnabled, scrollToTopEnabled);
        // The typed array has to be released once read, and the attributes have to be read before
        // setupListeners runs.
        array.recycle();
        setupListeners();
    }

    /**
     * Uses -1 as a marker for "no animation". A position above the threshold while the button is
     * not shown fades it from 0 to 1, and a position at or below the threshold fades it from 1 to
     * 0. Example with threshold 5: position 8 with a hidden button fades it in, position 8 with a
     * visible button does nothing, and position 3 fades it out.
     */
    private void updateScrollButton() {
        // CHECKSTYLE IGNORE MagicNumber FOR NEXT 14 LINES
        LayoutManager lm = ((RecyclerView) findViewById(R.id.recyclerView)).getLayoutManager();
        // Other layout managers leave the button untouched.
        if (lm instanceof LinearLayoutManager) {
            int pos = ((LinearLayoutManager) lm).f2();
            // Held in a FloatRef so the anonymous animator listener below can read the target
            // alpha.
            Ref.FloatRef endAlpha = new Ref.FloatRef();
            endAlpha.element = -1.0f;
            float startAlpha = -1.0f;
            if (pos > scrollThreshold) {
                if (!((AppCompatImageView) findViewById(R.id.scrollToTopButton)).isShown()) {
                    //Animate view
                    endAlpha.element = 1.0f;
                    startAlpha = 0.0f;
                }
            } else {
                //Animate view
                endAlpha.element = 0.0f;
                startAlpha = 1.0f;
            }
            if (startAlpha == 0.0f) {
                //Hide this view
                ViewVisibility.hide(((AppCompatImageView) findViewById(R.id.scrollToTopButton)));
            }
            float toAlpha = endAlpha.element;
            // Runs only when both ends were set, which skips the case of a button that is already
            // showing past the threshold.
            if (startAlpha > -1.0f && endAlpha.element > -1.0f) {
                ViewVisibility.animateAlpha((AppCompatImageView) findViewById(R.id.scrollToTopButton), startAlpha, toAlpha, 350L, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationRepeat(@Nullable Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(@Nullable Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(@Nullable Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(@Nullable Animator animation) {
                        // Once the 350 ms fade ends, visibility matches the target: visible after
                        // fading in, not visible after fading out.
                        ViewVisibility.setVisible((AppCompatImageView) findViewById(R.id.scrollToTopButton), endAlpha.element == 1.0f);
                    }
                });
            }
        }
    }

    private void setupListeners() {
        if (scrollToTopEnabled) {
            ((AppCompatImageView) findViewById(R.id.scrollToTopButton)).setOnClickListener(v -> {
                        ((RecyclerView) findViewById(R.id.recyclerView)).F1(0);
                        // The event carries the simple class name of the host activity when the
                        // context is a BaseActivity, and otherwise this view's own class name.
                        Analytics.logEvent(Analytics.createEvent("UP_SCROLL", (!(getContext() instanceof BaseActivity) ? RecyclerViewWithEmptyView.this.getClass() : getContext().getClass()).getSimpleName()));
                    }
            );
            ((RecyclerView) findViewById(R.id.recyclerView)).m(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Waiting for the idle state means the button is re-evaluated once per scroll,
                    // not on every frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        updateScrollButton();
                    }
                }
            });
        }
    }

}
