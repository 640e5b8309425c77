/*
 * Runs one-time setup of the context services and the view-rect helper, guarded by an initialized
 * flag, and reports a fixed version string.
 */
package ads;

import android.content.Context;

import services.ContextHolder;
import services.ContextListener;
import services.ContextObserver;

import util.Checks;
import util.ViewRectJson;

public class MoPubCore {

    private boolean initialized;

    private void requireContext(Context context) {
        Checks.notNull(context, "Application Context cannot be null");
    }

    String getVersion() {
        return "1.3.16-Mopub";
    }

    void initialize(Context context) {
        // The null check runs before the flag test, so a null context throws even after setup is
        // done.
        requireContext(context);
        if (!isInitialized()) {
            // The flag is set before the four setup calls, so later calls skip setup even if one
            // of those calls throws.
            setInitialized(true);

            ContextHolder.getInstance().init(context);
            ContextListener.getInstance().register(context);
            ViewRectJson.init(context);
            ContextObserver.getInstance().start(context);
        }
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    boolean isInitialized() {
        return initialized;
    }
}
