/*
 * Play state lives in paused and the clock: load resets both, play needs a loaded video, and the
 * clock's callback may set paused.
 */
package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

import stubs.media.PlaybackClock;

/**
 * Stand-in for the Dailymotion player SDK's {@code PlayerWebView} (not served): a plain view that
 * plays nothing. It holds the video loaded, play / pause state and a position that moves with the
 * clock.
 */
public class PlayerWebView extends FrameLayout {
    private final PlaybackClock clock = new PlaybackClock(() -> paused = true);
    private String videoId;
    private boolean paused = true;

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the video named by the "video" parameter; "autoplay" true starts it. */
    public void load(Map<String, ?> params) {
        Object video = params != null ? params.get("video") : null;
        videoId = video != null ? String.valueOf(video) : null;
        clock.reset(60_000L);
        paused = true;
        Object autoplay = params != null ? params.get("autoplay") : null;
        if (Boolean.TRUE.equals(autoplay) || "true".equals(String.valueOf(autoplay))) play();
    }

    private void play() {
        if (videoId == null || !paused) return;
        paused = false;
        clock.start();
    }

    public void pause() {
        if (paused) return;
        paused = true;
        clock.pause();
    }

    public void release() {
        clock.release();
        paused = true;
    }
}
