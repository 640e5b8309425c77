package stubs.widget;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * Host side of {@code android.widget.Filter} under Robolectric: its built-in shadow runs
 * performFiltering on the calling (main) thread; this one replaces it with none of its own methods,
 * so the framework's Filter runs performFiltering on its "Filter" worker thread and publishes the
 * results on the main thread, as on a device.
 */
@Implements(Filter.class)
public class ShadowFilterOnWorker {
}
