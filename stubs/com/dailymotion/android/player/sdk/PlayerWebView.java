package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import stubs.media.PlaybackClock;

/**
 * Stand-in for the Dailymotion player SDK's {@code PlayerWebView} (not served): a plain view that
 * plays nothing. It holds the video loaded, play / pause state and a position that moves with the
 * clock, and reports the player events ("apiready", "videochange", "play", "playing", "pause",
 * "video_end") to its listener.
 */
public class PlayerWebView extends FrameLayout {
    public static final String EVENT_APIREADY = "apiready";
    public static final String EVENT_VIDEO_CHANGE = "videochange";
    public static final String EVENT_PLAY = "play";
    public static final String EVENT_PLAYING = "playing";
    public static final String EVENT_PAUSE = "pause";
    public static final String EVENT_VIDEO_END = "video_end";

    public interface EventListener {
        void onEvent(String event, HashMap<String, String> map);
    }

    private final PlaybackClock clock = new PlaybackClock(() -> event(EVENT_VIDEO_END));
    private EventListener eventListener;
    private String videoId;
    private boolean paused = true;
    private boolean muted;

    public PlayerWebView(Context context) {
        this(context, null);
    }

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    /** Loads the video named by the "video" parameter; "autoplay" true starts it. */
    public void load(Map<String, ?> params) {
        Object video = params != null ? params.get("video") : null;
        videoId = video != null ? String.valueOf(video) : null;
        clock.reset(60_000L);
        paused = true;
        event(EVENT_APIREADY);
        event(EVENT_VIDEO_CHANGE);
        Object autoplay = params != null ? params.get("autoplay") : null;
        if (Boolean.TRUE.equals(autoplay) || "true".equals(String.valueOf(autoplay))) play();
    }

    public void play() {
        if (videoId == null || !paused) return;
        paused = false;
        clock.start();
        event(EVENT_PLAY);
        event(EVENT_PLAYING);
    }

    public void pause() {
        if (paused) return;
        paused = true;
        clock.pause();
        event(EVENT_PAUSE);
    }

    public void seek(double seconds) {
        clock.seekTo((long) (seconds * 1000));
    }

    public void mute() {
        muted = true;
    }

    public void unmute() {
        muted = false;
    }

    public boolean isMuted() {
        return muted;
    }

    public void release() {
        clock.release();
        paused = true;
        eventListener = null;
    }

    public boolean isPaused() {
        return paused;
    }

    public String getVideoId() {
        return videoId;
    }

    /** Position in ms. */
    public long getPosition() {
        return clock.getPosition();
    }

    private void event(String name) {
        if (EVENT_VIDEO_END.equals(name)) paused = true;
        if (eventListener != null) eventListener.onEvent(name, new HashMap<>());
    }
}
