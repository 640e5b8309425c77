/*
 * Dialog that lists key-value pairs as rows and closes from its close button. FACTORY.newInstance
 * stores a LinkedHashMap in the arguments under ARG_MAP, and onViewCreated reads it back, inflates
 * one propertyItem row per entry in the map's iteration order and appends each row to the property
 * container, which it finds through the per-fragment view cache.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.base.BaseDialogFragment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.resources.LayoutIds;
import app.resources.ResIds;

public final class MapDetailsFragment extends BaseDialogFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments or no map, no rows are added, but the close button is still wired.
        LinkedHashMap propertyMap = (LinkedHashMap) (arguments != null ? arguments.getSerializable(ARG_MAP) : null);
        if (propertyMap != null) {
            Set<Map.Entry<String, String>> entries = propertyMap.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                // The container is passed only to obtain layout params; attachToRoot is false, so
                // the addView below attaches each row exactly once.
                View view2 = getLayoutInflater().inflate(LayoutIds.propertyItem, (ViewGroup) findCachedView(ResIds.propertyContainer), false);
                TextView topLabelTV = view2.findViewById(ResIds.propertyKey);
                topLabelTV.setText(entry.getKey().toString());
                TextView topDetailTV = view2.findViewById(ResIds.propertyValue);
                topDetailTV.setText(entry.getValue().toString());
                LinearLayout container = (LinearLayout) findCachedView(ResIds.propertyContainer);
                // If the layout has no property container, rows are built but not shown.
                if (container != null) {
                    container.addView(view2);
                }
            }
        }
        ((AppCompatTextView) findCachedView(ResIds.closeButton)).setOnClickListener(
                clickedView -> MapDetailsFragment.onCloseClick(MapDetailsFragment.this, clickedView));
    }


    public static final MapDetailsFactory FACTORY = new MapDetailsFactory();
    /**
     * Used both by newInstance, through getArgKey, and by onViewCreated, so writer and reader
     * share one key.
     */
    private static final String ARG_MAP = "map";

    public static final class MapDetailsFactory {
        private MapDetailsFactory() {
        }

        public final String getArgKey() {
            return MapDetailsFragment.ARG_MAP;
        }

        public final MapDetailsFragment newInstance(LinkedHashMap<String, String> propertyMap) {
            MapDetailsFragment fragment = new MapDetailsFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable(getArgKey(), propertyMap);
            fragment.setArguments(arguments);
            return fragment;
        }
    }

    /**
     * Dismisses the dialog; the clicked view is not read.
     */
    private static final void onCloseClick(MapDetailsFragment fragment, View clickedView) {
        fragment.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.mapDetailsDialog, container, false);
    }

    public Map<Integer, View> viewCache = new LinkedHashMap();

    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Returns a cached view, or searches getView() and caches a non-null result; misses are not
     * cached, so they are retried.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears cached views so that a recreated hierarchy is not served stale ones.
        clearViewCache();
    }
}
