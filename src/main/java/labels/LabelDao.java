/*
 * Synchronous read and insert of labels in the tags table.
 */
package labels;

import java.util.List;

public interface LabelDao {

    List<LabelEntity> getAll();

    /**
     * Returns the new row id, or -1 when a label of that name is already stored.
     */
    long insert(LabelEntity label);
}
