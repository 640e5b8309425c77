/*
 * A yes/no switch, plus one shared DisabledFlag instance whose isEnabled returns false on every
 * call.
 */
package zenriria;

public interface BooleanFlag {
   boolean isEnabled();

   public static final class DisabledFlag implements BooleanFlag {
      public static final BooleanFlag.DisabledFlag INSTANCE = new BooleanFlag.DisabledFlag();

      private DisabledFlag() {
      }

      @Override
      public boolean isEnabled() {
         return false;
      }
   }
}
