/*
 * Wraps a value that take hands out once, while getValue returns it any number of times.
 */
package app.state;

public class SingleUseHolder<T> {
    public SingleUseHolder(T value) {
        this.value = value;
    }


    private final T value;
    public final T getValue() {
        return value;
    }
    private boolean consumed;

    public final T take() {
        if (consumed) {
            // Every take after the first returns null, so a null result cannot tell a consumed
            // holder from a stored null.
            return null;
        } else {
            consumed = true;
            return value;
        }
    }
}
