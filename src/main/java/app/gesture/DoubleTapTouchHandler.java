/*
 * Splits touches on one view into press, move, single-tap and double-tap callbacks. onTouch passes
 * every event to a GestureDetector built on this listener, which calls back onDoubleTap and
 * onSingleTapConfirmed; onTouch then forwards raw down and move events itself. Double taps are
 * classed by horizontal thirds of the view's width, and each one is logged to analytics before its
 * callback runs.
 */
package app.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import analytics.Analytics;

public class DoubleTapTouchHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    private static final String TAG = DoubleTapTouchHandler.class.getSimpleName();
    private GestureCallback callback;
    private GestureDetector detector;
    private View view;

    interface GestureCallback {
        boolean onSingleTap();
        void onLeftDoubleTap();
        void onCenterDoubleTap();
        void onRightDoubleTap();
        void onPress(View view, MotionEvent event);
        void onMove(View view, MotionEvent event);
    }



    public DoubleTapTouchHandler(GestureCallback callback, View view) {
        this.callback = callback;
        this.view = view;
        this.detector = new GestureDetector(view.getContext(), this);
        // With long press off, a press-and-hold that then moves still yields scroll events instead
        // of being cut short.
        this.detector.setIsLongpressEnabled(false);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Integer division on the width: for a width of 900, x above 600 is right, x below 300 is
        // left, and anything from 300 to 600 is center.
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

    @Override
    public boolean onDown(MotionEvent event) {
        return super.onDown(event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Fires only after the double-tap timeout passes without a second tap, so a single tap is
        // reported late but never alongside a double tap.
        return callback.onSingleTap();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event first, whatever the switch below returns.
        detector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                callback.onPress(v, event);
                // Returning true on ACTION_DOWN keeps this view receiving the rest of the gesture;
                // returning false for pointer events leaves multi-touch unhandled.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                return false;
            case MotionEvent.ACTION_MOVE:
                callback.onMove(v, event);
                return true;
        }
        return false;
    }

}
