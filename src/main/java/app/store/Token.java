/*
 * Immutable holder for a single long value.
 */
package app.store;

public final class Token {
    final long value;

    Token(long value) {
        this.value = value;
    }
}
