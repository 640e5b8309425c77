package app.viewtree;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

import registry.ViewTracker;
import tracking.TrackedView;
import viewutil.ViewRectJson;
import viewutil.ViewUtils;

/**
 * Walks a virtual root whose children are the distinct root views of every visible tracked view,
 * then hands each of them to the delegate walker.
 */
public class RootViewWalker implements ViewWalker {

    private final ViewWalker delegate;

    public RootViewWalker(ViewWalker delegate) {
        this.delegate = delegate;
    }

    @Override
    public JSONObject getViewInfo(View view) {
        // Root is virtual — no meaningful position/size
        return ViewRectJson.of(0, 0, 0, 0);
    }

    /**
     * The view argument and doSort are ignored, and roots always come back in ascending Z order.
     * Nothing is visited when no tracker exists or nothing is visible.
     */
    @Override
    public void traverse(View view, JSONObject parent, Visitor visitor, boolean doSort) {
        // Collect the root views of all visible tracked views
        ArrayList<View> roots = collectRootViews();

        // Visit each root with the inner walker
        for (View root : roots) {
            visitor.visit(root, delegate, parent);
        }
    }

    /**
     * Finds the distinct root views of all visible tracked views,
     * ordered by ascending Z.
     */
    ArrayList<View> collectRootViews() {
        final ArrayList<View> res = new ArrayList<>();
        ViewTracker tk = ViewTracker.getInstance();
        // With no tracker instance, the result is an empty list, so traversal visits nothing.
        if (tk == null) return res;
        Collection<TrackedView> snapshot = tk.getTrackedViews();
        // Identity keys are used so that each root view object is counted once, whatever its
        // equals does.
        final IdentityHashMap<View, View> roots = new IdentityHashMap<>(snapshot.size() * 2 + 3);
        for (TrackedView tv : snapshot) {
            View v0 = tv.getView();
            if (v0 == null || !ViewUtils.isVisible(v0)) continue;

            View topRoot = v0.getRootView();
            // Several tracked views often share one window root, so only the first visible one
            // adds that root.
            if (topRoot == null || roots.containsKey(topRoot)) continue;
            roots.put(topRoot, topRoot);

            // Insert sorted by z ascending
            float rootZ = ViewUtils.getZ(topRoot);
            // This is an insertion sort from the tail. Moving left only past strictly greater Z
            // keeps equal-Z roots in discovery order, for example Z values 0, 2, 1 end up as 0, 1,
            // 2.
            int idx = res.size();
            while (idx > 0 && ViewUtils.getZ(res.get(idx - 1)) > rootZ) idx--;
            res.add(idx, topRoot);
        }
        return res;
    }
}
