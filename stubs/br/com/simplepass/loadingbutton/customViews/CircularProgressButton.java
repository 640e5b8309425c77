/*
 * Repeat calls return early, so revert restores the text from before the first start.
 */
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Stand-in for loading-button-android's {@code CircularProgressButton} (not served): a plain
 * Button that, while its "animation" runs, shows a progress text and takes no clicks.
 */
public class CircularProgressButton extends AppCompatButton {
    private CharSequence idleText;
    private boolean animating;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the progress state. */
    public void startAnimation() {
        if (animating) return;
        animating = true;
        idleText = getText();
        setText("\u2026");
        setClickable(false);
    }

    /** Back to the button as it was. */
    public void revertAnimation() {
        if (!animating) return;
        animating = false;
        setText(idleText);
        setClickable(true);
    }
}
