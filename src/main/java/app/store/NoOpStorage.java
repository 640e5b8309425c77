/*
 * Storage in which every operation does nothing. Reads return the shared empty entry or the shared
 * empty token, both stamped with Long.MIN_VALUE, and all writes are discarded.
 */
package app.store;

public class NoOpStorage {
    /**
     * The constructor compares against this by reference, so another instance with the same
     * contents is rejected.
     */
    static final StampedName EMPTY_ENTRY = new StampedName("", Long.MIN_VALUE);
    static final Token EMPTY_TOKEN = new Token(Long.MIN_VALUE);
    // Only the shared empty entry is accepted.
    protected NoOpStorage(final StampedName emptyEntry) {
        if (emptyEntry != EMPTY_ENTRY)
            throw new AssertionError("nope");
    }

    /**
     * Ignores both arguments.
     */
    protected StampedName getEntry(final String key,final long mediaId) {
        return EMPTY_ENTRY;
    }

    protected void putEntry(String id, StampedName name) {

    }

    protected void setToken(Token token) {

    }

    protected Token getToken() {
        return EMPTY_TOKEN;
    }

    protected void removeEntry(String id) {

    }

    protected void replaceEntry(String id, StampedName name) {
    }

    protected void clearEntry(String id) {
    }

    protected void addEntry(final String key, final StampedName value) {
    }
}
