/*
 * Base bottom sheet fragment that applies STYLE_NO_TITLE with the app's bottom sheet style in
 * onCreate, holds the host AppCompatActivity only between attach and detach, and empties the
 * shared views map when its view is destroyed.
 */
package app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import res.StyleIds;

public class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    // ── views ────────────────────────────────────────────────────────────
    public Map<Integer, View> views = new LinkedHashMap<>();

    private AppCompatActivity activity;

    public void clearViews() {
        views.clear();
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here drops view references that would otherwise outlive the view hierarchy
        // while the fragment itself stays alive.
        clearViews();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(
                BottomSheetDialogFragment.STYLE_NO_TITLE,
                StyleIds.BOTTOM_SHEET_STYLE
        );
    }
}
