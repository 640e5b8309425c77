/*
 * Static null checks: checkSet throws IllegalStateException naming the class, while the other two
 * use Objects.requireNonNull, which throws NullPointerException or returns the value.
 */
package app.injection;

import java.util.Objects;

public final class Preconditions {

    public static <T> void checkSet(T instance, Class<T> clazz) {

        if (instance == null) {
            throw new IllegalStateException(
                clazz.getCanonicalName() + " must be set"
            );
        }
    }

    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }

    public static <T> T checkNotNullWithMessage(T reference, String message) {
        return Objects.requireNonNull(reference, message);
    }
}
