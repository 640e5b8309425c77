/*
 * Three coroutine states; the intrinsics accessors return COROUTINE_SUSPENDED as their marker.
 */
package coroutine.intrinsics;

public enum CoroutineState {
   COROUTINE_SUSPENDED,
   UNDECIDED,
   RESUMED
}
