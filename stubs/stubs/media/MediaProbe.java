package stubs.media;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.lang.Rational;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.mov.QuickTimeDirectory;
import com.drew.metadata.mov.media.QuickTimeVideoDirectory;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper of the stand-ins (not of any outside library): what the player and media store stand-ins
 * know of a media file without decoding it. A file made by the test helpers starts with a short
 * text header ("STUBVIDEO", then key=value lines: duration, width, height, audio) that declares
 * these values; an MP4 or QuickTime file's duration and picture size are read from its container
 * (metadata-extractor); where neither gives a duration it is estimated from the file's size at
 * 1 Mbit/s, and an unknown picture size stays 0.
 */
public final class MediaProbe {
    /** First line of a declared (test) video file. */
    public static final String MAGIC = "STUBVIDEO";

    public static final class Info {
        public boolean exists;
        public long size;
        public long durationMs;
        public int width;
        public int height;
        /** Languages of the audio tracks, at least one (a null language when none is declared). */
        public List<String> audioLanguages = new ArrayList<>(Arrays.asList((String) null));
    }

    private MediaProbe() {
    }

    /** Probes a file path or a Uri string. */
    public static Info probe(Context context, String pathOrUri) {
        if (pathOrUri == null) return new Info();
        if (pathOrUri.startsWith("/")) return probe(new File(pathOrUri));
        return probe(context, Uri.parse(pathOrUri));
    }

    public static Info probe(Context context, Uri uri) {
        Info info = new Info();
        if (uri == null) return info;
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return probe(new File(uri.getPath()));
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            info.exists = true;
            info.durationMs = 60_000L;
            return info;
        }
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (pfd == null) return info;
            info.exists = true;
            info.size = pfd.getStatSize();
            try (InputStream in = new FileInputStream(pfd.getFileDescriptor())) {
                readHeader(in, info);
            }
        } catch (IOException | RuntimeException e) {
            info.exists = false;
        }
        return info;
    }

    public static Info probe(File file) {
        Info info = new Info();
        if (file == null || !file.isFile()) return info;
        info.exists = true;
        info.size = file.length();
        try (InputStream in = new FileInputStream(file)) {
            readHeader(in, info);
        } catch (IOException e) {
            info.exists = false;
        }
        return info;
    }

    /** The text header that {@link #probe} reads, for a video file of the given values. */
    public static String header(long durationMs, int width, int height, String... audioLanguages) {
        StringBuilder sb = new StringBuilder(MAGIC).append('\n')
                .append("duration=").append(durationMs).append('\n')
                .append("width=").append(width).append('\n')
                .append("height=").append(height).append('\n');
        if (audioLanguages.length > 0) sb.append("audio=").append(String.join(",", audioLanguages)).append('\n');
        return sb.toString();
    }

    private static void readHeader(InputStream stream, Info info) throws IOException {
        InputStream in = new BufferedInputStream(stream);
        byte[] buf = new byte[512];
        in.mark(buf.length);
        int n = 0;
        int r;
        while (n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0) n += r;
        String head = new String(buf, 0, n, StandardCharsets.ISO_8859_1);
        if (!head.startsWith(MAGIC + "\n")) {
            in.reset();
            readContainer(in, info);
        } else {
            for (String line : head.split("\n")) {
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                String key = line.substring(0, eq);
                String value = line.substring(eq + 1).trim();
                try {
                    switch (key) {
                        case "duration": info.durationMs = Long.parseLong(value); break;
                        case "width": info.width = Integer.parseInt(value); break;
                        case "height": info.height = Integer.parseInt(value); break;
                        case "audio": info.audioLanguages = new ArrayList<>(Arrays.asList(value.split(","))); break;
                        default: break;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        if (info.durationMs <= 0) {
            info.durationMs = Math.max(1000L, info.size * 8L / 1000L);
        }
    }

    /** The duration and picture size that an MP4 or QuickTime container declares; nothing for other files. */
    private static void readContainer(InputStream in, Info info) throws IOException {
        Metadata metadata;
        try {
            metadata = ImageMetadataReader.readMetadata(in);
        } catch (ImageProcessingException e) {
            return;
        }
        for (Directory d : metadata.getDirectories()) {
            Integer width = null;
            Integer height = null;
            if (d instanceof Mp4VideoDirectory) {
                width = d.getInteger(Mp4VideoDirectory.TAG_WIDTH);
                height = d.getInteger(Mp4VideoDirectory.TAG_HEIGHT);
            } else if (d instanceof QuickTimeVideoDirectory) {
                width = d.getInteger(QuickTimeVideoDirectory.TAG_WIDTH);
                height = d.getInteger(QuickTimeVideoDirectory.TAG_HEIGHT);
            } else if (d instanceof Mp4Directory || d instanceof QuickTimeDirectory) {
                // the movie header's duration over its time scale; the same tag in both
                Rational seconds = d.getRational(Mp4Directory.TAG_DURATION_SECONDS);
                if (seconds != null) info.durationMs = Math.round(seconds.doubleValue() * 1000);
            }
            if (width != null && height != null && width > 0 && info.width <= 0) {
                info.width = width;
                info.height = height;
            }
        }
    }
}
