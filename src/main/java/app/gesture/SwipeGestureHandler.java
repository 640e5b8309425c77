/*
 * Turns drags on one view into seek, volume and vertical-scroll callbacks, and taps into
 * single-tap and double-tap callbacks, splitting double taps by thirds of the width. onTouch feeds
 * every event to a GestureDetector, which drives onScroll. onScroll locks each drag to one axis
 * through shared flags, and onTouch clears those flags and reports the end of the gesture on
 * finger lift or cancel.
 */
package app.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import analytics.Analytics;

public class SwipeGestureHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    private static final String TAG = SwipeGestureHandler.class.getSimpleName();
    private SwipeCallback callback;
    private View view;
    private boolean horizontal;
    private GestureDetector detector;

    interface SwipeCallback {
        boolean onSingleTap();
        void onLeftDoubleTap();
        void onCenterDoubleTap();
        void onRightDoubleTap();
        void onVerticalScroll(float dy);
        void onHorizontalScroll(int residual, float pos);
        void onHorizontalVolume(float dy);
        void onGestureEnd();
        void onSeekEnd();
    }

    public SwipeGestureHandler(SwipeCallback callback, View view,  boolean horizontal)  {
        this.callback = callback;
        this.horizontal = horizontal;
        this.view = view;
        this.detector = new GestureDetector(view.getContext(), this);
        this.detector.setIsLongpressEnabled(false);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (event.getX() > view.getWidth() * 2 / 3) {
            // right
            Analytics.logEvent("right_double_tap", getClass().getSimpleName());
            callback.onRightDoubleTap();
        } else if (event.getX() < view.getWidth() / 3) {
            // left
            Analytics.logEvent("left_double_tap", getClass().getSimpleName());
            callback.onLeftDoubleTap();

        } else {
            Analytics.logEvent("double_tap", getClass().getSimpleName());
            // center
            callback.onCenterDoubleTap();
        }
        return true;
    }

    /**
     * Once a gesture takes one axis it keeps it until ACTION_UP or ACTION_CANCEL resets both flags.
     */
    boolean horizontalScroll;
    boolean verticalScroll;

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Scrolling is handled only when the handler was built with horizontal true and is not
        // disabled; taps work either way.
        if (!horizontal || !enabled) {
            return false;
        }

        // dx and dy are the total displacement from the first down, while distanceX and distanceY
        // cover only the last step, as previous minus current.
        float dy = e2.getY() - e1.getY();
        float dx = e2.getX() - e1.getX();

        // A horizontal drag needs both the total and the latest step to be mostly sideways.
        // Example: down at x 100, now at x 160 with dy 10 and a step of 8 by 2, gives
        // onHorizontalScroll(2, 60); moving left to x 40 instead gives (1, 60).
        if (!verticalScroll && Math.abs(dx) > Math.abs(dy) && Math.abs(distanceX) > Math.abs(distanceY)) {
            horizontalScroll = true;
            gestureActive = true;
            if (dx > 0) {
                callback.onHorizontalScroll(2, dx);
            } else {
                callback.onHorizontalScroll(1, -dx);
            }
            return true;
        }

        // Vertical drags that start in the right half go to volume; distanceY is positive when the
        // finger moves up.
        if (!horizontalScroll && e1.getX() > view.getWidth() / 2) {
            verticalScroll = true;
            gestureActive = true;
            callback.onHorizontalVolume(distanceY);
            return true;
        }

        // Vertical drags that start in the left half.
        if (!horizontalScroll) {
            verticalScroll = true;
            gestureActive = true;
            callback.onVerticalScroll(distanceY);
            return true;
        }

        // Once a drag is locked horizontal, steps that are not mostly sideways are consumed
        // without a callback.
        return true;
    }

    private boolean gestureActive;

    private boolean enabled = true;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector runs first, so any scroll callbacks for this event happen before the end
        // check.
        detector.onTouchEvent(event);
        // ACTION_UP or ACTION_CANCEL ends the gesture and resets the flags before the next one.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && gestureActive) {
            gestureActive = false;
            // onSeekEnd follows only a horizontal drag, while onGestureEnd follows any handled
            // drag.
            if (horizontalScroll) {
                callback.onSeekEnd();
            }
            horizontalScroll = false;
            verticalScroll = false;
            callback.onGestureEnd();
        }
        // Always consumes the event so the view keeps getting the whole gesture.
        return true;
    }


    public void setEnabled(boolean enabled) {
        // Disabling stops only scroll handling; a drag already in progress still ends normally,
        // because onTouch checks gestureActive, not enabled.
        this.enabled = enabled;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }



    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return callback.onSingleTap();
    }

}
