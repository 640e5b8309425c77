/*
 * The empty static initializer and constructor skip the native library load; release does nothing.
 */
package stubs.media;

import android.content.Context;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Host shadow (registered in robolectric.properties): FFmpegMediaMetadataRetriever's native FFmpeg
 * libraries are built for Android devices and do not load on the JVM. Here it opens no source, as
 * the library reports when FFmpeg cannot open one (IllegalArgumentException), so the app's own
 * fallback to the platform MediaMetadataRetriever runs.
 */
@Implements(FFmpegMediaMetadataRetriever.class)
public class ShadowFFmpegMediaMetadataRetriever {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        throw new IllegalArgumentException("FFmpeg's native libraries are not on this host");
    }

    @Implementation
    protected void release() {
    }
}
