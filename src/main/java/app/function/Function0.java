/*
 * Function type taking no arguments, whose invoke returns an R.
 */
package app.function;

import kotlin.Function;

public interface Function0<R> extends Function<R> {
    R invoke();
}
