/*
 * onItemSelected and onItemClear mark the start and end of one drag of the row.
 */
package dragdrop;

/** A row that marks itself while it is dragged. */
public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}
