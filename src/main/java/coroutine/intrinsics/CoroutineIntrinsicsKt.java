/*
 * Static facade that forwards coroutine creation and interception to CoroutineSupport and returns
 * the suspended marker from CoroutineIntrinsicsBase. It keeps no state of its own.
 */
package coroutine.intrinsics;

import app.function.Function2;

import continuation.Continuation;

public final class CoroutineIntrinsicsKt extends CoroutineIntrinsicsBase {

   public static Continuation createCoroutineUnintercepted(Function2 block, Object receiver, Continuation completion) {
      return CoroutineSupport.createCoroutineUnintercepted(block, receiver, completion);
   }

   public static Continuation intercepted(Continuation continuation) {
      return CoroutineSupport.intercepted(continuation);
   }

   public static Object getCoroutineSuspended() {
      return CoroutineIntrinsicsBase.getCoroutineSuspended();
   }
}
