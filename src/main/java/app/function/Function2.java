/*
 * Function type whose invoke takes a P1 and a P2 and returns R.
 */
package app.function;

import kotlin.Function;

public interface Function2<P1, P2, R> extends Function<R> {
    R invoke(P1 par1, P2 arg2);
}
