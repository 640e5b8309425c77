/*
 * Coordinator behavior that slides its child down out of view as nested content scrolls forward,
 * and back up as it scrolls back, by changing only translationY.
 */
package com.dorviren.common.behaviour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import org.jetbrains.annotations.NotNull;

public final class BottomNavigationBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    @Override
    public boolean onStartNestedScroll(
            @NotNull CoordinatorLayout coordinatorLayout,
            @NotNull V child,
            @NotNull View directTargetChild,
            @NotNull View target,
            int axes,
            int type) {
        // 2 is the vertical scroll axis, so only vertical nested scrolls reach onNestedPreScroll.
        return axes == 2;
    }

    @Override
    public void onNestedPreScroll(
            @NotNull CoordinatorLayout coordinatorLayout,
            @NotNull V child,
            @NotNull View target,
            int dx,
            int dy,
            @NotNull int[] consumed,
            int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Clamps translation to [0, height]: with height 56 and translation 50, dy 10 gives 56
        // (fully hidden) and dy -70 gives 0; consumed is untouched, so the target still scrolls
        // the full distance.
        float value = Math.max(0.0F, Math.min((float) child.getHeight(), child.getTranslationY() + dy));
        child.setTranslationY(value);
    }

    public BottomNavigationBehavior(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
    }
}
