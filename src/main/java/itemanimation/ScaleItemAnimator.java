/*
 * Keeps its own add animations in runningAdds beside the base class's lists. isRunning,
 * endAnimation and endAnimations cover both, so the finish notice fires only after the last
 * animation of either kind ends.
 */
package itemanimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator that grows each added row from nothing to full size with the given interpolator;
 * removals, moves and changes run as in DefaultItemAnimator.
 */
public class ScaleItemAnimator extends DefaultItemAnimator {
    private final Interpolator interpolator;
    private final List<RecyclerView.ViewHolder> runningAdds = new ArrayList<>();

    public ScaleItemAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // A recycled view may still be animating; cancelling first keeps the old run from
        // overriding the zero scale.
        view.animate().cancel();
        view.setScaleX(0f);
        view.setScaleY(0f);
        runningAdds.add(holder);
        dispatchAddStarting(holder);
        view.animate().scaleX(1f).scaleY(1f).setDuration(getAddDuration()).setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view's animator is shared and keeps its listener, so the listener is
                        // cleared before a later animation reuses it.
                        view.animate().setListener(null);
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        // remove returns false on a second end, so the finish is dispatched once
                        // per add.
                        if (runningAdds.remove(holder)) {
                            dispatchAddFinished(holder);
                            if (!isRunning()) {
                                dispatchAnimationsFinished();
                            }
                        }
                    }
                }).start();
        // False tells RecyclerView the animation has already started, so it needs no
        // runPendingAnimations pass.
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // Cancelling runs onAnimationEnd, which restores full scale and dispatches the add's
        // finish.
        item.itemView.animate().cancel();
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        // Iterates a copy because each cancel removes its holder from runningAdds.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(runningAdds)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !runningAdds.isEmpty() || super.isRunning();
    }
}
