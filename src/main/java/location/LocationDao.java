/*
 * Declares one read operation returning every stored Location, implemented by LocationDao_Impl.
 */
package location;

import java.util.List;

public interface LocationDao {
    List<Location> getAll();
}
