package app.function;

import lambda.FunctionBase;

/**
 * Function taking one argument of type P1, returning R.
 */
public interface Function1<P1, R> extends FunctionBase<R> {
    R invoke(P1 par1);
}
