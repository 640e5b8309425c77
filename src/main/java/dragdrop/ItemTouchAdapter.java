/*
 * Receives each drag step as a from/to position pair, and each swipe by position.
 */
package dragdrop;

/** The adapter side of a drag-to-reorder list. */
public interface ItemTouchAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemSwiped(int position);
}
