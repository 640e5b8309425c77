/*
 * registerAndFill always registers a fresh provider, built by Robolectric, before fillFromFolder
 * runs.
 */
package stubs.media;

import android.content.Context;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * Test-side half of the media store stand-in: registers {@link MediaStoreProvider} for the
 * {@code media} authority in Robolectric and fills it from a folder of real files.
 */
public final class MediaStoreStandIn {
    private MediaStoreStandIn() {
    }

    /** Registers a new, empty media store for this test (or run) and returns it. */
    public static MediaStoreProvider register() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
    }

    /** Registers a new media store and fills it with the video and image files under {@code folder}; returns how many rows it holds. */
    public static int registerAndFill(Context context, File folder) {
        register();
        return MediaStoreProvider.fillFromFolder(context, folder);
    }
}
