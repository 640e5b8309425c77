/*
 * Closes a resource after a block has finished, normally or by throwing, without losing the
 * block's error.
 */
package io.streams;

import java.io.Closeable;

import kotlin.ExceptionsKt;

public final class CloseablesKt {


   public static final void closeFinally(Closeable $this$closeFinally, Throwable cause) {
      try {
         if ($this$closeFinally != null) {
            // With no earlier failure, an error from close propagates unchanged.
            if (cause == null) {
               $this$closeFinally.close();
            } else {
               try {
                  $this$closeFinally.close();
               } catch (Throwable closeException) {
                  // The close error is attached to the earlier failure rather than replacing it.
                  ExceptionsKt.addSuppressed(cause, closeException);
               }
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }

   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The erased cast never fails, so the original Throwable is thrown as is.
      throw (T) thrown;
   }
}
