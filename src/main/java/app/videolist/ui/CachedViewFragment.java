/*
 * Fragment with empty defaults for the empty-state hooks of FileActionFragment, plus a cache of
 * views looked up by resource id that is emptied when the view is destroyed.
 */
package app.videolist.ui;

import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.base.FileActionFragment;

public class CachedViewFragment extends FileActionFragment {

    /**
     * Keyed by view resource id; it holds views of the current view tree only, until onDestroyView
     * clears it.
     */
    public Map<Integer, View> viewCache2 = new LinkedHashMap<>();

    @Override
    protected int getSubtitleRes() {
        return 0;
    }

    @Override
    public int getButtonTextRes() {
        return 0;
    }

    @Override
    protected int getEmptyMessageRes() {
        return 0;
    }

    @Override
    public Pair<Integer, Drawable> getEmptyImage() {
        return null;
    }

    @Override
    protected void onEmptyActionClick() {
    }

    @Override
    protected boolean shouldShowEmptyAction() {
        return false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache(){
        viewCache2.clear();
    }

    /**
     * On a miss it searches the current root and caches only views it finds, so absent ids are
     * searched again on each call; it returns null while there is no view.
     */
    @Override
    public View findCachedView(int resId) {

        View v = viewCache2.get(resId);

        if (v == null) {
            View root = getView();
            if (root != null) {
                v = root.findViewById(resId);
                if (v != null) {
                    viewCache2.put(resId, v);
                }
            }
        }

        return v;
    }


}
