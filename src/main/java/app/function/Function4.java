/*
 * Four-argument function type over Kotlin Function that declares no methods itself.
 */
package app.function;

import kotlin.Function;

public interface Function4<P1, P2, P3, P4, R> extends Function<R> { }
