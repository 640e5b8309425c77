/*
 * Returns the shared COROUTINE_SUSPENDED marker through a static accessor that subclasses inherit.
 */
package coroutine.intrinsics;

class CoroutineIntrinsicsBase extends CoroutineSupport {

   public static Object getCoroutineSuspended() {
      return CoroutineState.COROUTINE_SUSPENDED;
   }
}
