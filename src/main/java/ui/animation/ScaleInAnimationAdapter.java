/*
 * Grows each list item that AdapterAnimator animates from startScale to full size on both axes,
 * using two animators that are started together.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An animating adapter wrapper that, by default, animates list items with ObjectAnimator's "scaleX"
 * and "scaleY" properties.
 */
public class ScaleInAnimationAdapter extends AdapterAnimator {

    private final float startScale;

    public ScaleInAnimationAdapter(RecyclerView.Adapter wrapped) {
        // The default of 0.5 starts items at half size.
        this(wrapped, 0.5f);
    }

    public ScaleInAnimationAdapter(RecyclerView.Adapter wrapped, float startScale) {
        super(wrapped);
        this.startScale = startScale;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Separate X and Y animators with the same start value keep the item's proportions while
        // it grows.
        return new ObjectAnimator[] {
                ObjectAnimator.ofFloat(view, "scaleX", startScale, 1),
                ObjectAnimator.ofFloat(view, "scaleY", startScale, 1) };
    }
}
