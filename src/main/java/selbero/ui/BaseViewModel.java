/*
 * Base view model that keeps the Application to turn string resource ids into messages for
 * subclasses; prepareDebugMsg returns just the resource text.
 */
package selbero.ui;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class BaseViewModel extends AndroidViewModel {
    private final Application applicationContext;

    public BaseViewModel(Application application) {
        super(application);
        Application app = getApplication();
        applicationContext = app;
    }

    /**
     * getString throws Resources.NotFoundException for an unknown id.
     */
    protected final String prepareDebugMsg(int actualMsgResId, String suffix) {
        String message = applicationContext.getString(actualMsgResId);
        return formatMessage(message, suffix);
    }

    // the suffix is not appended to the message
    private final String formatMessage(String message, String suffix) {
        return "" + message;
    }

    /**
     * Default-argument helper: bit 2 of defaultsMask swaps the suffix for an empty string and a
     * non-null handler is refused; ChannelListViewModel calls it with mask 2 and a null suffix.
     */
    public static String prepareDebugMsg$default(BaseViewModel viewModel, int actualMsgResId, String suffix, int defaultsMask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: prepareDebugMsg");
        }
        return viewModel.prepareDebugMsg(actualMsgResId, (defaultsMask & 2) != 0 ? "" : suffix);
    }
}
