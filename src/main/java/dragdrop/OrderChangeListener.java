/*
 * Receives the full reordered list of strings, not only the moved entry.
 */
package dragdrop;

import java.util.List;

/** Told the whole list after each move. */
public interface OrderChangeListener {
    void onOrderChanged(List<String> updatedOrder);
}
