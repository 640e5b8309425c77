/*
 * Anything that reports a single int count through getCount.
 */
package remoteconfig;

public interface Countable {
    int getCount();
}
