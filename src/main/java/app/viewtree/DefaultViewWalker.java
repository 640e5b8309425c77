/*
 * Walks one level of a view tree for a Visitor. traverse hands each direct child of a ViewGroup to
 * the visitor, with this walker and the parent JSON, either in child-index order or grouped by
 * ascending Z. getViewInfo reports a view's on-screen position and size as JSON.
 */
package app.viewtree;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import viewutil.ViewRectJson;

public class DefaultViewWalker implements ViewWalker {

    /**
     * A shared scratch buffer, filled by getLocationOnScreen and read straight back, so calls on
     * one walker must not overlap across threads.
     */
    private final int[] screenLocXY = new int[2];

    private void traverseUnsorted(ViewGroup vgn, JSONObject pn, Visitor visitor) {
        for (int i = 0; i < vgn.getChildCount(); i++) {
            View child = vgn.getChildAt(i);
            visitor.visit(child, this, pn);
        }
    }

    /**
     * Children are grouped by exact Z value, and the groups are visited from the lowest Z up;
     * within a group, child-index order is kept. Example: Z values 2, 0, 2 visit child 1, then
     * children 0 and 2.
     */
    private void traverseSortedByZ(ViewGroup vgn, JSONObject pn, Visitor visitor) {
        HashMap<Float, ArrayList<View>> zMap = new HashMap<>();
        for (int i = 0; i < vgn.getChildCount(); i++) {
            View child = vgn.getChildAt(i);
            ArrayList<View> children = zMap.get(child.getZ());
            if (children == null) {
                children = new ArrayList<>();
                zMap.put(child.getZ(), children);
            }
            children.add(child);
        }
        List<Float> keys = new ArrayList<>(zMap.keySet());
        Collections.sort(keys);
        for (Float key : keys) {
            ArrayList<View> views = zMap.get(key);
            for (View v : views) {
                visitor.visit(v, this, pn);
            }
        }
    }

    @Override
    public JSONObject getViewInfo(View view) {
        if (view == null) {
            // A null view gives an all-zero rectangle instead of failing.
            return ViewRectJson.of(0, 0, 0, 0);
        }
        int w = view.getWidth();
        int h = view.getHeight();
        view.getLocationOnScreen(screenLocXY);
        return ViewRectJson.of(screenLocXY[0], screenLocXY[1], w, h);
    }

    @Override
    public void traverse(View view, JSONObject parent, Visitor visitor, boolean doSort) {
        // A view that is not a ViewGroup has no children, so the visitor is never called.
        if (!(view instanceof ViewGroup)) {
            return;
        }

        ViewGroup vgn = (ViewGroup) view;
        if (doSort) {
            traverseSortedByZ(vgn, parent, visitor);
        } else {
            traverseUnsorted(vgn, parent, visitor);
        }
    }
}
