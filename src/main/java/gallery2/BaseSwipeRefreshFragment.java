/*
 * Wires an optional SwipeRefreshLayout so each pull calls the subclass's onRefreshRequested, and
 * the spinner is stopped one second later regardless of what the refresh does. It also caches
 * views looked up by id in a map that onDestroyView clears, so views from a destroyed hierarchy
 * are not handed out.
 */
package gallery2;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources.ResIds;

import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.base.FileActionFragment;

public abstract class BaseSwipeRefreshFragment extends FileActionFragment {
    public Map<Integer, View> viewCache7 = new LinkedHashMap<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) view.findViewById(ResIds.swipeRefreshLayout);
        // Layouts without this id get no refresh listener.
        if (swipeLayout != null) {
            swipeLayout.setOnRefreshListener(() -> BaseSwipeRefreshFragment.onSwipeRefresh(this, swipeLayout));
        }

    }

    /**
     * The subclass refresh runs synchronously, and the hide is then scheduled on a timer, not tied
     * to the refresh finishing.
     */
    private static final void onSwipeRefresh(BaseSwipeRefreshFragment fragment, SwipeRefreshLayout swipeLayout) {
        fragment.onRefreshRequested();
        // hide the refresh indicator after one second
        swipeLayout.postDelayed(() -> swipeLayout.setRefreshing(false), 1000L);
    }

    public abstract void onRefreshRequested();

    @Override
    public void clearViewCache() {
        this.viewCache7.clear();
    }

    @Override
    public View findCachedView(int viewId) {
        // On a miss, looks the id up in the current root and stores only non-null hits. It returns
        // null when there is no root or no such view, so misses are retried on the next call.
        View view = this.viewCache7.get(viewId);
        if (view == null) {
            View root = this.getView();
            if (root != null) {
                view = root.findViewById(viewId);
                if (view != null) {
                    this.viewCache7.put(viewId, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
