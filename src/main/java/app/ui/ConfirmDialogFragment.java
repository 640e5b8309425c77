/*
 * Shows a non-cancelable confirm dialog with positive and negative buttons, sized to a share of
 * the screen width on each start. Each button forwards to the ConfirmListener set through
 * setCallback, if there is one, and then dismisses the dialog. Views are found through a
 * per-fragment id cache that is emptied when the view hierarchy is destroyed, and instances come
 * from FACTORY.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.base.BaseDialogFragment;
import app.util.MediaHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import resources.LayoutIds;
import resources.ViewIds;

public final class ConfirmDialogFragment extends BaseDialogFragment {
    /**
     * Held only in this field and not saved in arguments, so after the fragment is recreated it is
     * null until setCallback runs again, and the buttons then just dismiss.
     */
    private ConfirmListener callback;

    @Override
    public void onStart() {
        super.onStart();
        // Passes false to setCancelable on every start; newInstance in FeedbackDialogFragment uses a
        // showsDialog flag.
        setCancelable(false);
        Dialog dialog = requireDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        Activity thisActivity = getActivity();
        int width = MediaHelper.getScreenWidth(thisActivity);
        // Width share is 0.9 by default and drops to 0.85 only in landscape; portrait and
        // undefined orientations keep 0.9.
        double factor = 0.9;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                factor = 0.85;
            }
        }
        // The cast truncates toward zero; for a 1080-pixel width in landscape, 1080 * 0.85 = 918.
        params.width = (int) (width * factor);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // setAttributes pushes the new width and height to the dialog window.
        requireDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After super the view exists, so findCachedView can resolve both buttons through
        // getView(); each click goes to a static handler that receives this fragment.
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatTextView) findCachedView(ViewIds.negativeButton)).setOnClickListener(
                clickedView -> ConfirmDialogFragment.onNegativeButtonClick(ConfirmDialogFragment.this, clickedView));
        ((AppCompatTextView) findCachedView(ViewIds.positiveButton)).setOnClickListener(
                clickedView -> ConfirmDialogFragment.onPositiveButtonClick(ConfirmDialogFragment.this, clickedView));
    }

    /**
     * Factory with no state, exposed as FACTORY; each create returns a new fragment with no
     * arguments.
     */
    public static final class ConfirmDialogFactory {
        private ConfirmDialogFactory() {
        }

        public final ConfirmDialogFragment create() {
            return new ConfirmDialogFragment();
        }
    }

    public static final ConfirmDialogFactory FACTORY = new ConfirmDialogFactory();

    /**
     * Calls the listener first, then dismisses even when no listener is set.
     */
    private static final void onNegativeButtonClick(ConfirmDialogFragment fragment, View clickedView) {
        ConfirmListener confirmListener = fragment.callback;
        if (confirmListener != null) {
            confirmListener.onNegativeClick();
        }
        // dismissAllowingStateLoss does not throw when the host's state is already saved, where
        // dismiss would.
        fragment.dismissAllowingStateLoss();
    }

    private static final void onPositiveButtonClick(ConfirmDialogFragment fragment, View clickedView) {
        ConfirmListener confirmListener = fragment.callback;
        if (confirmListener != null) {
            confirmListener.onPositiveClick();
        }
        fragment.dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireDialog throws IllegalStateException if the dialog has not been created yet.
        Dialog dialog = requireDialog();
        Window window = dialog.getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is drawn, without
        // the default window background.
        window.setBackgroundDrawable(new ColorDrawable(0));
        return inflater.inflate(LayoutIds.confirmDialog, container, false);
    }

    /**
     * Maps view ids to views found in the current hierarchy.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Returns the cached view for id, or searches under getView() and caches the hit. Null is
     * returned and nothing is cached when there is no view yet or the id is absent, so a later
     * call retries the search.
     */
    public View findCachedView(int id) {
        View cachedView;
        View it;
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View view2 = getView();
            if (view2 == null || (it = view2.findViewById(id)) == null) {
                cachedView = null;
            } else {
                map.put(Integer.valueOf(id), it);
                cachedView = it;
            }
        } else {
            cachedView = view;
        }
        return cachedView;
    }

    public final void setCallback(ConfirmListener listener) {
        this.callback = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed views so that a recreated hierarchy is searched
        // afresh.
        clearViewCache();
    }
}
