/*
 * Builds one coach mark view for a target view. It computes the target's centre in window
 * coordinates and has the shape renderer draw around that centre beneath the layout's children. It
 * then stacks a title and a description under or over the target, depending on which half of the
 * root view holds the centre. The nested Builder collects target, shape, title, description and
 * duration, and build() copies them into final fields. The layout's touch handling lets a down
 * event outside the text area go unhandled, so it reaches the overlay behind it.
 */
package app.coachmark.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import shape.Renderer;

/**
 * A coach mark with a title and a description, pointing at a view with a shape.
 */
public class CoachMarkItem implements CoachMark {

    private final View target;
    private final long duration;
    private final Renderer shape;
    private final String title;
    private final CharSequence description;

    private CoachMarkItem(Builder builder) {
        target = builder.target;
        duration = builder.duration;
        shape = builder.shape;
        title = builder.title;
        description = builder.description;
    }

    @Override
    public View createView(Context context) {
        // The view fills the overlay over the whole window, so the target's window coordinates are its own.
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Centre of the target, e.g. a view at (100, 300) sized 200×80 gives (200, 340).
        PointF centre = new PointF(at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f);
        // The root view's height splits the window into halves; for example, 1920.
        int height = target.getRootView().getHeight();
        // True when the centre is in the upper half: 340 < 960, so the text goes below the target.
        boolean below = centre.y < height / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is in pixels.
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        LinearLayout layout = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                // The shape is drawn before the children, so the text views paint over it.
                shape.draw(canvas, centre, 1, paint);
                super.dispatchDraw(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // A touch that starts off the title and description is outside the mark: it falls to the overlay.
                boolean off = event.getY() < getChildAt(0).getTop() || event.getY() > getChildAt(1).getBottom();
                // Only an ACTION_DOWN outside the text is refused. Returning false on the down
                // gives the layout none of that gesture's later events, so the overlay's click
                // runs instead. With a top padding of 380 the title's top is 380, so a touch at y
                // 200 is off. Touches inside go to the normal handling, which fires the click
                // listener the controller sets.
                return !(off && event.getActionMasked() == MotionEvent.ACTION_DOWN) && super.onTouchEvent(event);
            }
        };
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title and description go just below the target, or just above it when it is in the lower half.
        layout.setGravity(Gravity.CENTER_HORIZONTAL | (below ? Gravity.TOP : Gravity.BOTTOM));
        // Below: the top padding is the target's bottom edge, 300 + 80 = 380, so the title starts
        // right under the target. Above: for a target at y 1500, the bottom padding is 1920 − 1500
        // = 420, so the description ends at the target's top edge.
        layout.setPadding(0, below ? at[1] + target.getHeight() : 0, 0, below ? 0 : height - at[1]);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        // The size unit is sp, the TextView default.
        titleView.setTextSize(20);
        TextView descriptionView = new TextView(context);
        descriptionView.setText(description);
        descriptionView.setTextColor(Color.WHITE);
        layout.addView(titleView);
        layout.addView(descriptionView);
        return layout;
    }

    /**
     * Every setter returns the builder. Unset fields stay null or 0 and are passed on as they are;
     * createView dereferences target and shape, so both must be set.
     */
    public static class Builder {
        private final Activity activity;
        private View target;
        private long duration;
        private Renderer shape;
        private String title;
        private CharSequence description;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPoint(View view) {
            target = view;
            return this;
        }

        public Builder setDuration(long millis) {
            duration = millis;
            return this;
        }

        public Builder setShape(Renderer renderer) {
            shape = renderer;
            return this;
        }

        public Builder setTitle(String text) {
            title = text;
            return this;
        }

        /**
         * Takes a SpannableString, so styled spans reach the description TextView.
         */
        public Builder setDescription(SpannableString text) {
            description = text;
            return this;
        }

        public CoachMarkItem build() {
            return new CoachMarkItem(this);
        }
    }
}
