package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 2's {@code ui.DefaultTimeBar} (not served): a plain View that holds
 * position, buffered position and duration, draws them as two bars, and turns a touch drag along
 * it into scrub start / move / stop for its listeners.
 */
public class DefaultTimeBar extends View implements TimeBar {
    private final CopyOnWriteArrayList<OnScrubListener> listeners = new CopyOnWriteArrayList<>();
    private final Paint paint = new Paint();
    private long position;
    private long bufferedPosition;
    private long duration;
    private boolean scrubbing;

    public DefaultTimeBar(Context context) {
        this(context, null);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addListener(OnScrubListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(OnScrubListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
        invalidate();
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    public long getPosition() {
        return position;
    }

    public long getBufferedPosition() {
        return bufferedPosition;
    }

    public long getDuration() {
        return duration;
    }

    private long positionAt(float x) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        if (w <= 0 || duration <= 0) return position;
        float f = Math.max(0f, Math.min(1f, (x - getPaddingLeft()) / w));
        return (long) (f * duration);
    }

    /**
     * Only touch is handled; key events fall through to View, unlike the library, which also seeks
     * with the D-pad keys.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scrubbing = true;
                position = positionAt(event.getX());
                for (OnScrubListener l : listeners) l.onScrubStart(this, position);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrubbing) return false;
                position = positionAt(event.getX());
                for (OnScrubListener l : listeners) l.onScrubMove(this, position);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!scrubbing) return false;
                scrubbing = false;
                boolean canceled = event.getActionMasked() == MotionEvent.ACTION_CANCEL;
                if (!canceled) position = positionAt(event.getX());
                for (OnScrubListener l : listeners) l.onScrubStop(this, position, canceled);
                invalidate();
                return true;
            default:
                return false;
        }
    }

    /**
     * Only the buffered and played bars are drawn, in fixed colours, where the library also draws
     * the unplayed bar, ad markers and a scrubber handle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (duration <= 0) return;
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getHeight() / 2f - 2, bottom = getHeight() / 2f + 2;
        paint.setColor(0x66FFFFFF);
        canvas.drawRect(getPaddingLeft(), top, getPaddingLeft() + w * (bufferedPosition / (float) duration), bottom, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(getPaddingLeft(), top, getPaddingLeft() + w * (position / (float) duration), bottom, paint);
    }
}
