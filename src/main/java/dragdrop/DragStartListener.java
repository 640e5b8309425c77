/*
 * Hands over the row whose handle was touched so its drag can begin.
 */
package dragdrop;

import androidx.recyclerview.widget.RecyclerView;

/** Told when a row's handle is touched, so the drag of that row can start. */
public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
