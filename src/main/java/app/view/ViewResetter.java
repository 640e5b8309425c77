package app.view;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewResetter {
    // Restores the view's transform properties and clears animator settings.
    public static void reset(View view) {
        ViewCompat.A0(view, 1);
        ViewCompat.V0(view, 1);
        ViewCompat.U0(view, 1);

        ViewCompat.b1(view, 0f);
        ViewCompat.a1(view, 0f);
        ViewCompat.R0(view, 0f);
        ViewCompat.T0(view, 0f);
        ViewCompat.S0(view, 0f);

        // Integer division rounds odd sizes down, so a height of 101 gives 50.
        ViewCompat.P0(view, (int) (view.getMeasuredHeight() / 2));
        ViewCompat.O0(view, (int) (view.getMeasuredWidth() / 2));

        ViewCompat.e(view)
                .g(null)
                .j(0);
    }
}
