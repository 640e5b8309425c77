/*
 * Function type whose invoke takes a P1, a P2 and a P3 and returns R.
 */
package app.function;

import kotlin.Function;

public interface Function3<P1, P2, P3, R> extends Function<R> {
    R invoke(P1 par1, P2 arg2, P3 par3);
}
