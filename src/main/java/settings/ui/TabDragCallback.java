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
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any state but idle highlights the row, which requires every view holder to implement
        // ItemTouchViewHolder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        this.moveListener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        ((ItemTouchViewHolder) viewHolder).onItemClear();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags 3 and swipe flags 48, combined into one movement-flags value.
        return ItemTouchHelper.Callback.makeMovementFlags(3, 48);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Returning false here and true from isLongPressDragEnabled disables one of the built-in gesture starts; drags
        // begin via onStartDrag from the row's touch listener.
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        this.moveListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells the helper the move was applied, so it keeps tracking the new
        // position.
        return true;
    }
}
