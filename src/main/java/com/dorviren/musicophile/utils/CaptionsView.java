package com.dorviren.musicophile.utils;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.player2.PlaybackControls;

/**
 * The subtitle line over the player. It shows nothing until captions are loaded: the player hands
 * it the subtitle file, its format and the player whose position picks the cue.
 */
public class CaptionsView extends AppCompatTextView {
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

    public CaptionsView(Context context) {
        super(context);
    }

    public CaptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCaptionsViewLoadListener(CaptionsLoadListener listener) {
        this.loadListener = listener;
    }

    public CaptionsLoadListener getCaptionsViewLoadListener() {
        return loadListener;
    }

    /** Keeps the captions to show: the file, its format and its charset (null for the default). */
    public void loadCaptions(Uri uri, CaptionFormat format, String charset) {
        this.captionsUri = uri;
        this.captionFormat = format;
    }

    public Uri getCaptionsUri() {
        return captionsUri;
    }

    public CaptionFormat getCaptionFormat() {
        return captionFormat;
    }

    public void setPlayer(PlaybackControls player) {
        this.player = player;
    }

    public PlaybackControls getPlayer() {
        return player;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
