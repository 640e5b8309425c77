/*
 * Puts a View back to identity transforms, with pivots at its measured center, in one static call
 * through ViewCompat.
 */
package app.view;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewResetter {
    // Restores the view's transform properties and clears animator settings.
    public static void reset(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setScaleY(view, 1);
        ViewCompat.setScaleX(view, 1);

        ViewCompat.setTranslationY(view, 0f);
        ViewCompat.setTranslationX(view, 0f);
        ViewCompat.setRotation(view, 0f);
        ViewCompat.setRotationY(view, 0f);
        ViewCompat.setRotationX(view, 0f);

        // Integer halving of the measured size: a height of 101 gives a pivot of 50. A view not
        // yet measured gets pivot 0.
        ViewCompat.setPivotY(view, (int) (view.getMeasuredHeight() / 2));
        ViewCompat.setPivotX(view, (int) (view.getMeasuredWidth() / 2));

        ViewCompat.animate(view)
                .setInterpolator(null)
                .setStartDelay(0);
    }
}
