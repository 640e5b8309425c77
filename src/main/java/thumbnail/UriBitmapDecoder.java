/*
 * Glide calls handles() and then decode(); handles accepts every Uri, so failures show up only in
 * decode, which returns null on any runtime error. The output size comes from the frame and SCALE
 * alone; the requested width and height are not read.
 */
package thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.dorviren.common.application.CommonApp;

/**
 * Glide decoder from a media Uri to a Bitmap: the video frame at the time option (microseconds),
 * scaled by the scale option. Gives no resource when the Uri holds no frame.
 */
public class UriBitmapDecoder implements ResourceDecoder<Uri, Bitmap> {

    public static final Companion Companion = new Companion();

    /**
     * Memory-only options with defaults 1f and 0L, so an unset scale leaves the frame as is and an
     * unset time asks for the start.
     */
    private static final Option<Float> SCALE = Option.memory("thumbnail.UriBitmapDecoder.Scale", 1f);
    private static final Option<Long> TIME = Option.memory("thumbnail.UriBitmapDecoder.Time", 0L);

    private final BitmapPool bitmapPool;

    public UriBitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(@NonNull Uri source, @NonNull Options options) {
        return true;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull Uri source, int width, int height, @NonNull Options options) {
        Context context = CommonApp.getContext();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, source);
            // OPTION_CLOSEST_SYNC takes the key frame nearest the requested time, which can differ
            // from the exact time.
            Bitmap frame = retriever.getFrameAtTime(options.get(TIME), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return null;
            }
            float scale = options.get(SCALE);
            // E.g. a 1920x1080 frame with scale 0.25 becomes 480x270; values of 1 or more, or 0
            // and below, leave it unscaled.
            if (scale > 0f && scale < 1f) {
                // max(1, ...) keeps a tiny frame from rounding to zero: 3 px at 0.1 rounds to 0
                // and becomes 1.
                int scaledWidth = Math.max(1, Math.round(frame.getWidth() * scale));
                int scaledHeight = Math.max(1, Math.round(frame.getHeight() * scale));
                Bitmap scaled = Bitmap.createScaledBitmap(frame, scaledWidth, scaledHeight, true);
                // createScaledBitmap can hand back the same bitmap; only a distinct original goes
                // to the pool.
                if (scaled != frame) {
                    bitmapPool.put(frame);
                }
                frame = scaled;
            }
            return BitmapResource.obtain(frame, bitmapPool);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Any exception from release() is ignored so it cannot replace the decode result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Exposes the two options so callers can set them on their request options.
     */
    public static final class Companion {
        private Companion() {
        }

        public Option<Float> getScaleOption() {
            return SCALE;
        }

        public Option<Long> getTimeOption() {
            return TIME;
        }
    }
}
