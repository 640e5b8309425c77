package app.function;

import lambda.FunctionBase;

/**
 * Function taking no arguments and producing a result of type R.
 */
public interface Function0<R> extends FunctionBase<R> {
    R invoke();
}
