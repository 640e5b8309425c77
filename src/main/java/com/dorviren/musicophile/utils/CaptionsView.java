/*
 * Shows the subtitle cue for the player's current position. loadCaptions parses the file on a
 * background thread and posts the cues back to the main thread. There, a 100 ms loop started on
 * attach reads the player's position and sets the text of the cue that covers it. When loads
 * overlap, a parse result whose uri is no longer the latest is dropped.
 */
package com.dorviren.musicophile.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.player2.PlaybackControls;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The subtitle line over the player. It shows nothing until captions are loaded: the player hands
 * it the subtitle file, its format and the player whose position picks the cue.
 */
public class CaptionsView extends AppCompatTextView {
    /**
     * The ordinal goes to the error listener, so WEBVTT is 0 and SUBRIP is 1.
     */
    public enum CaptionFormat {
        WEBVTT,
        SUBRIP
    }

    public interface CaptionsLoadListener {
        void onCaptionsLoadError(Throwable throwable, Uri uri, int format);
    }

    private CaptionsLoadListener loadListener;
    private PlaybackControls player;
    private Uri captionsUri;
    private CaptionFormat captionFormat;
    /** The cues of the loaded file, in file order: start and end in milliseconds, and the text. */
    private final List<Cue> cues = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while attached; the update loop reposts itself only while it is set.
     */
    private boolean tracking;
    /**
     * Matches timing lines such as "00:01:02,500 --> 00:01:04,000" or "01:02.500 --> 01:04.000",
     * with optional hours and a comma or dot before the milliseconds.
     */
    private static final Pattern TIMING = Pattern.compile(
            "((?:\\d+:)?\\d+:\\d+[,.]\\d+)\\s*-->\\s*((?:\\d+:)?\\d+:\\d+[,.]\\d+)");
    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            showCueAt(player != null ? player.getCurrentPosition() : 0);
            if (tracking) {
                handler.postDelayed(this, 100);
            }
        }
    };

    private static final class Cue {
        final long start;
        final long end;
        final String text;

        Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    public CaptionsView(Context context) {
        super(context);
    }

    public CaptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCaptionsViewLoadListener(CaptionsLoadListener listener) {
        this.loadListener = listener;
    }

    /** Keeps the captions to show: the file, its format and its charset (null for the default). */
    public void loadCaptions(Uri uri, CaptionFormat format, String charset) {
        this.captionsUri = uri;
        this.captionFormat = format;
        cues.clear();
        // Old cues and text are cleared at once, so nothing shows while the new file loads.
        setText("");
        Context context = getContext().getApplicationContext();
        // The file is read off the main thread; the cues, or the error, come back on it.
        new Thread(() -> {
            try {
                List<Cue> parsed = parse(context, uri, charset);
                handler.post(() -> {
                    // A later loadCaptions call has replaced captionsUri, so this result is stale
                    // and dropped.
                    if (uri.equals(captionsUri)) {
                        cues.addAll(parsed);
                        showCueAt(player != null ? player.getCurrentPosition() : 0);
                    }
                });
            } catch (Exception e) {
                handler.post(() -> {
                    if (loadListener != null) {
                        loadListener.onCaptionsLoadError(e, uri, format.ordinal());
                    }
                });
            }
        }).start();
    }

    /** Shows the cue that covers the position, or nothing between cues. */
    public void showCueAt(long positionMs) {
        String text = "";
        for (Cue cue : cues) {
            // The start is inclusive and the end exclusive, and the first covering cue in file
            // order wins: a cue from 1000 to 2500 shows at 1000 but not at 2500.
            if (positionMs >= cue.start && positionMs < cue.end) {
                text = cue.text;
                break;
            }
        }
        // The text is set only when it changes, so the 100 ms ticks do not relayout the view each
        // time.
        if (!text.contentEquals(getText())) {
            setText(text);
        }
    }

    /**
     * SubRip and WebVTT share the block shape: an optional number or id, a timing line, then the
     * text lines up to a blank line; a file with no cue is an error.
     */
    private static List<Cue> parse(Context context, Uri uri, String charset) throws Exception {
        List<Cue> result = new ArrayList<>();
        // A null charset reads as UTF-8.
        Charset cs = charset != null ? Charset.forName(charset) : StandardCharsets.UTF_8;
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, cs))) {
            String line;
            Cue open = null;
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // A byte order mark at the start of the file would otherwise stay in the first
                // line.
                line = line.replace("\uFEFF", "");
                Matcher m = TIMING.matcher(line);
                if (m.find()) {
                    open = new Cue(toMillis(m.group(1)), toMillis(m.group(2)), "");
                    // A timing line opens a new cue and empties the text buffer.
                    text.setLength(0);
                } else if (line.trim().isEmpty()) {
                    // A blank line closes the open cue; blank lines with no open cue, such as one
                    // after a header, are skipped.
                    if (open != null) {
                        result.add(new Cue(open.start, open.end, text.toString()));
                        open = null;
                    }
                } else if (open != null) {
                    if (text.length() > 0) text.append('\n');
                    // Tags such as <i> are stripped, and lines join with newlines.
                    text.append(line.replaceAll("<[^>]*>", ""));
                }
            }
            // The last cue may end at the end of the file with no blank line after it.
            if (open != null) {
                result.add(new Cue(open.start, open.end, text.toString()));
            }
        }
        if (result.isEmpty()) {
            throw new IllegalArgumentException("No captions in " + uri);
        }
        return result;
    }

    private static long toMillis(String time) {
        // "01:02:03,450" splits into 01, 02, 03 and 450, giving ((1*60+2)*60+3)*1000+450 =
        // 3723450; without hours, "02:03.450" gives 123450.
        String[] parts = time.replace(',', '.').split("[:.]");
        long ms = Long.parseLong(parts[parts.length - 1]);
        long s = Long.parseLong(parts[parts.length - 2]);
        long m = Long.parseLong(parts[parts.length - 3]);
        long h = parts.length > 3 ? Long.parseLong(parts[0]) : 0;
        return ((h * 60 + m) * 60 + s) * 1000 + ms;
    }

    public void setPlayer(PlaybackControls player) {
        this.player = player;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a re-attach from running two loops.
        handler.removeCallbacks(update);
        tracking = true;
        handler.post(update);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        tracking = false;
        handler.removeCallbacks(update);
    }
}
