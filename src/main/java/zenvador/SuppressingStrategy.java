/*
 * Records one exception as suppressed by another. Throwable.addSuppressed is used when the
 * detected Android SDK level is at least 19; otherwise the inherited implementation is used.
 */
package zenvador;

import kotlin.internal.PlatformImplementations;

public class SuppressingStrategy extends PlatformImplementations {
   private final boolean isSdkAtLeast(int sdkInt) {
      Integer current = SuppressingStrategy.BuildVersion.sdkInt;
      // An unknown level (null, as happens when the Build class is absent) counts as new enough,
      // so the direct call is used.
      return current == null || current >= sdkInt;
   }

   @Override
   public void addSuppressed(Throwable cause, Throwable exception) {
      // API 19 is the first Android level whose Throwable has addSuppressed.
      if (this.isSdkAtLeast(19)) {
         cause.addSuppressed(exception);
      } else {
         super.addSuppressed(cause, exception);
      }

   }

   private static final class BuildVersion {
      public static final Integer sdkInt;
      public static final BuildVersion INSTANCE = new BuildVersion();

      // Read reflectively; stays null when the field is missing or not positive.
      static {
         Integer value;
         try {
            Object field = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (field instanceof Integer) {
               value = (Integer)field;
            } else {
               value = null;
            }
         } catch (Throwable e) {
            value = null;
         }
         sdkInt = value != null && value > 0 ? value : null;
      }
   }
}
