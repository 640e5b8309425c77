package ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An animating adapter wrapper that, by default, animates list items with ObjectAnimator's
 * "translationY" property.
 */
public class SlideInAnimationAdapter extends AdapterAnimator {

    public SlideInAnimationAdapter(RecyclerView.Adapter wrapped) {
        super(wrapped);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Starts one measured item height below its resting place, so a 120px row moves from 120
        // to 0.
        return new Animator[] {
                ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0)};
    }
}
