/*
 * Shows a list of tab names whose order the user changes by dragging. A touch down on a row's
 * label asks the DragStartListener to start a drag. The ItemTouchHelper callback then calls
 * onItemMove, which swaps the two entries in the list, hands the whole list to the
 * OrderChangeListener and animates the move.
 */
package settings.ui;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorviren.musicophile.R;

import dragdrop.DragStartListener;
import dragdrop.ItemTouchAdapter;
import dragdrop.ItemTouchViewHolder;
import dragdrop.OrderChangeListener;

import java.util.Collections;
import java.util.List;

import app.util.ListUtils;

public class TabOrderAdapter extends RecyclerView.Adapter<TabOrderAdapter.TabViewHolder> implements ItemTouchAdapter {
    private DragStartListener dragStarter;
    private OrderChangeListener orderListener;
    /**
     * Held by reference, not copied, so swaps change the caller's list. Collections.swap uses set,
     * so a fixed-size list such as one from Arrays.asList works, but an unmodifiable list would
     * throw UnsupportedOperationException.
     */
    private List<String> tabs;

    class TabViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        private final TextView tabLabel;

        TabViewHolder(View itemView) {
            super(itemView);
            this.tabLabel = (TextView) itemView.findViewById(R.id.textTab);
        }

        @Override
        public void onItemClear() {
            this.itemView.setBackgroundColor(0);
        }

        @Override
        public void onItemSelected() {
            // ARGB color int that highlights the row while it is dragged; onItemClear restores 0,
            // which is fully transparent.
            this.itemView.setBackgroundColor(-12303292);
        }
    }

    public TabOrderAdapter(List<String> tabList, DragStartListener starter, OrderChangeListener listener) {
        this.tabs = tabList;
        this.dragStarter = starter;
        this.orderListener = listener;
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        String tab = this.tabs.get(position);
        holder.tabLabel.setText(tab);
        // A touch down on the label starts dragging the row.
        holder.tabLabel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the event for other handlers too.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    TabOrderAdapter.this.dragStarter.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_order_list_item, parent, false));
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // For [a, b, c], a move from 0 to 1 gives [b, a, c]. The listener sees the updated list
        // before the view animates the move.
        Collections.swap(this.tabs, fromPosition, toPosition);
        this.orderListener.onOrderChanged(this.tabs);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Swipes change nothing, so the list keeps every row.
     */
    @Override
    public void onItemSwiped(int position) {
    }

    public void setTabs(List<String> updatedTabs) {
        // Replaces the list reference and rebinds every row, since the whole order may have
        // changed.
        this.tabs = updatedTabs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(this.tabs) ? 0 : this.tabs.size();
    }
}
