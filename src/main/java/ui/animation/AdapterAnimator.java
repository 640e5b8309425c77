/*
 * Wraps another RecyclerView adapter and forwards view creation, binding, counts, ids, view types,
 * observers and lifecycle callbacks to it. After each bind it starts the animators a subclass
 * returns from getAnimators on the item view. With firstOnly set, lastPosition tracks the highest
 * position animated so far. Items at or below that position go through ViewResetter.reset instead
 * of animating, so scrolling back shows them without replaying the entry animation.
 */
package ui.animation;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.view.ViewResetter;

public abstract class AdapterAnimator extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Animation length in milliseconds, passed to Animator.setDuration for each item.
     */
    private int duration = 300;
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * Starts at -1 so that position 0 counts as new on the first bind.
     */
    private int lastPosition = -1;
    /**
     * When true, a position animates only when it is above every position animated before.
     */
    private boolean firstOnly = true;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;

    public AdapterAnimator(@NonNull RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped) {
        this.wrappedAdapter = wrapped;
    }

    /**
     * Returns the animators to start for one bound item view, and is called on every bind that
     * animates.
     */
    protected abstract Animator[] getAnimators(View view);

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        // Observers are registered on both adapters, so changes the wrapped adapter reports reach
        // the RecyclerView.
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);

        // Read after the wrapped bind. When it is NO_POSITION (-1), it never exceeds lastPosition,
        // so with firstOnly set that bind is not animated.
        int adapterPosition = holder.getAdapterPosition();

        // With firstOnly on, positions 0, 1 and 2 animate on first bind and lastPosition becomes
        // 2, so a later rebind of position 1 takes the reset branch. With firstOnly off, every
        // bind animates.
        if (!firstOnly || adapterPosition > lastPosition) {
            for (Animator animator : getAnimators(holder.itemView)) {
                animator.setDuration(duration).start();
                animator.setInterpolator(interpolator);
            }
            lastPosition = adapterPosition;
        } else {
            ViewResetter.reset(holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Turning firstOnly off makes every bind animate, including rebinds when scrolling back.
     */
    public void setFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
