/*
 * Position is computed on demand as basePosition plus elapsed realtime times speed, capped at the
 * duration. start, seekTo and setSpeed rebase it and reschedule a single handler callback for the
 * expected end, which checks again and then either runs onEnd once or reschedules.
 */
package stubs.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Helper of the player stand-ins (not of any outside library): a playback position that moves with
 * the clock ({@link SystemClock#elapsedRealtime()}, which Robolectric controls, so a test advances
 * it by idling the looper for a time) at the playback speed, and calls back when it reaches the
 * end of the duration.
 */
public final class PlaybackClock {
    private final Handler handler;
    private final Runnable onEnd;
    private final Runnable tick = this::onTick;
    private long durationMs;
    private float speed = 1f;
    private boolean running;
    private long basePosition;
    private long baseTime;

    public PlaybackClock(Runnable onEnd) {
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.onEnd = onEnd;
    }

    /** Stops and sets a new duration, at position 0. */
    public void reset(long durationMs) {
        running = false;
        handler.removeCallbacks(tick);
        this.durationMs = Math.max(0, durationMs);
        basePosition = 0;
    }

    public long getDuration() {
        return durationMs;
    }

    public long getPosition() {
        if (!running) return basePosition;
        long p = basePosition + (long) ((SystemClock.elapsedRealtime() - baseTime) * speed);
        return Math.min(p, durationMs);
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (running) return;
        baseTime = SystemClock.elapsedRealtime();
        running = true;
        schedule();
    }

    public void pause() {
        if (!running) return;
        basePosition = getPosition();
        running = false;
        handler.removeCallbacks(tick);
    }

    public void seekTo(long positionMs) {
        basePosition = Math.max(0, Math.min(positionMs, durationMs));
        baseTime = SystemClock.elapsedRealtime();
        schedule();
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        if (speed <= 0) return;
        basePosition = getPosition();
        baseTime = SystemClock.elapsedRealtime();
        this.speed = speed;
        schedule();
    }

    public void release() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void schedule() {
        handler.removeCallbacks(tick);
        if (!running) return;
        long remaining = durationMs - getPosition();
        handler.postDelayed(tick, Math.max(0, (long) Math.ceil(remaining / speed)));
    }

    private void onTick() {
        if (!running) return;
        if (getPosition() >= durationMs) {
            basePosition = durationMs;
            running = false;
            onEnd.run();
        } else {
            schedule();
        }
    }
}
