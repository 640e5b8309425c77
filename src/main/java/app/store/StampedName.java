/*
 * Immutable pair of a name and a long timestamp.
 */
package app.store;

public final class StampedName {
    final String name;
    final long timestamp;

    StampedName(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }
}
