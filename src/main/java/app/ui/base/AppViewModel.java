/*
 * Base AndroidViewModel that keeps the Application from construction and hands it to subclasses
 * through the final getApp accessor.
 */
package app.ui.base;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class AppViewModel extends AndroidViewModel {

    private final Application application;

    public AppViewModel(final Application application) {
        super(application);
        this.application = getApplication();
    }

    protected final Application getApp() {
        return application;
    }
}
