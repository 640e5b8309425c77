package settings.ui;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import dragdrop.ItemTouchAdapter;
import dragdrop.ItemTouchViewHolder;

/**
 * Drag-to-reorder callback: moves go to the adapter, and selection/clear toggle the row highlight.
 */
public class TabDragCallback extends ItemTouchHelper.Callback {
    private final ItemTouchAdapter moveListener;

    public TabDragCallback(ItemTouchAdapter moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public void A(RecyclerView.ViewHolder viewHolder, int actionState) {
        // State 0 is idle; any other state highlights the row, which requires every view holder to
        // implement ItemTouchViewHolder.
        if (actionState != 0) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.A(viewHolder, actionState);
    }

    @Override
    public void B(RecyclerView.ViewHolder viewHolder, int direction) {
        this.moveListener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.c(recyclerView, viewHolder);
        ((ItemTouchViewHolder) viewHolder).onItemClear();
    }

    @Override
    public int k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags 3 and swipe flags 48, combined into one movement-flags value.
        return ItemTouchHelper.Callback.t(3, 48);
    }

    @Override
    public boolean q() {
        // Returning false here and true from r disables one of the built-in gesture starts; drags
        // begin via onStartDrag from the row's touch listener.
        return false;
    }

    @Override
    public boolean r() {
        return true;
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        this.moveListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells the helper the move was applied, so it keeps tracking the new
        // position.
        return true;
    }
}
