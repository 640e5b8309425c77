package app.ratereview;

import androidx.fragment.app.DialogFragment;

/**
 * Creates the rate-us dialog or bottom sheet by class name, through their own factories
 * (RateUsDialog.getInstance, RateUsBottomSheet.Companion.create), so that RateUsManager builds
 * before those screens are in the build; until then the prompt shows nothing.
 */
final class RateUsUi {

    private RateUsUi() {
    }

    /** Whether the rate-us screens are in the build. */
    static boolean isAvailable() {
        try {
            Class.forName("app.ratereview.RateUsDialog");
            Class.forName("app.ratereview.RateUsBottomSheet");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    static DialogFragment create(String className, boolean cancelable, String design) {
        try {
            Class<?> type = Class.forName(className);
            try {
                return (DialogFragment) type.getMethod("getInstance", boolean.class, String.class).invoke(null, cancelable, design);
            } catch (NoSuchMethodException e) {
                Object companion = type.getField("Companion").get(null);
                return (DialogFragment) companion.getClass().getMethod("create", boolean.class, String.class).invoke(companion, cancelable, design);
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
