/*
 * Built only through Builder, which hands its current values to the private constructor; after
 * that the fields never change. createView lays out the title in large white text above the white
 * description, both centred in a vertical LinearLayout. CoachMarkController then centres that
 * layout on its overlay and makes a tap on it move to the next mark.
 */
package app.coachmark.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.Gravity;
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
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        // Size 20 is in sp, the unit setTextSize(float) uses by default.
        titleView.setTextSize(20);
        TextView descriptionView = new TextView(context);
        // The description is kept as a CharSequence, so the SpannableString given to the Builder
        // keeps its spans here.
        descriptionView.setText(description);
        descriptionView.setTextColor(Color.WHITE);
        layout.addView(titleView);
        layout.addView(descriptionView);
        return layout;
    }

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

        public Builder setDescription(SpannableString text) {
            description = text;
            return this;
        }

        /**
         * Each build makes a new item from the values set so far, so one Builder can produce
         * several marks; anything never set stays null or 0.
         */
        public CoachMarkItem build() {
            return new CoachMarkItem(this);
        }
    }
}
