/*
 * Images go through Bitmap.compress at quality 90, videos take MediaProbe's header as ISO-8859-1
 * bytes plus 1024 zero bytes, and the GIF is a fixed array; each helper creates parent folders and
 * overwrites an existing file.
 */
package stubs.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: small real media files for the media store stand-in. Images are real encoded
 * bitmaps; videos are small named files whose header declares duration, size and audio tracks
 * (nothing decodes them; see {@link MediaProbe}).
 */
public final class MediaSamples {
    private MediaSamples() {
    }

    /**
     * Creates under {@code root}:
     * Movies/alpha_trip.mp4 (90 s, eng+fra), Movies/beta_song.mkv (30 s), Movies/delta_talk.webm (150 s),
     * Camera/gamma_clip.3gp (60 s), Camera/sunset.jpg (orange, 64x48),
     * Pictures/red_square.png (red, 32x32), Pictures/sky.png (blue, 80x40), Pictures/spinner.gif (1x1).
     * Returns {@code root}.
     */
    public static File create(File root) throws IOException {
        File movies = new File(root, "Movies");
        File camera = new File(root, "Camera");
        File pictures = new File(root, "Pictures");
        video(new File(movies, "alpha_trip.mp4"), 90_000, 1280, 720, "eng", "fra");
        video(new File(movies, "beta_song.mkv"), 30_000, 640, 360);
        video(new File(movies, "delta_talk.webm"), 150_000, 1920, 1080);
        video(new File(camera, "gamma_clip.3gp"), 60_000, 320, 240);
        image(new File(camera, "sunset.jpg"), 64, 48, Color.rgb(255, 140, 0), Bitmap.CompressFormat.JPEG);
        image(new File(pictures, "red_square.png"), 32, 32, Color.RED, Bitmap.CompressFormat.PNG);
        image(new File(pictures, "sky.png"), 80, 40, Color.rgb(60, 140, 230), Bitmap.CompressFormat.PNG);
        gif(new File(pictures, "spinner.gif"));
        return root;
    }

    /** A video file that declares its duration (ms), picture size and audio languages. */
    public static File video(File file, long durationMs, int width, int height, String... audioLanguages) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(MediaProbe.header(durationMs, width, height, audioLanguages).getBytes(StandardCharsets.ISO_8859_1));
            out.write(new byte[1024]);
        }
        return file;
    }

    /** An image of one colour (with a white stripe), encoded in the format. */
    public static File image(File file, int width, int height, int color, Bitmap.CompressFormat format) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The stripe starts at mid-height and is at least one pixel high: for 48 rows it spans 24
        // to 28.8.
        canvas.drawRect(0, height / 2f, width, height / 2f + Math.max(1, height / 10f), paint);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    /** A 1x1 GIF. */
    public static File gif(File file) throws IOException {
        file.getParentFile().mkdirs();
        byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) 0xff, 0, 0, 0, 0, 0,
                0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0,
                2, 2, 0x44, 1, 0, 0x3b};
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(gif);
        }
        return file;
    }
}
