/*
 * Fades each list item that AdapterAnimator animates from startAlpha up to fully opaque.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An animating adapter wrapper that, by default, animates list items with ObjectAnimator's "alpha"
 * property.
 */
public class FadeInAnimationAdapter extends AdapterAnimator {

    private final float startAlpha;

    public FadeInAnimationAdapter(RecyclerView.Adapter wrapped) {
        // The default start of 0 makes items fade in from fully transparent.
        this(wrapped, 0f);
    }

    public FadeInAnimationAdapter(RecyclerView.Adapter wrapped, float startAlpha) {
        super(wrapped);
        this.startAlpha = startAlpha;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // A new animator is built on each call, because AdapterAnimator starts every animator it
        // is given.
        return new Animator[] { ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1) };
    }
}
