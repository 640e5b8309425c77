package app.viewtree;

import android.view.View;

import org.json.JSONObject;

/**
 * Strategy interface for traversing a view hierarchy.
 * Each implementation decides HOW to find children (the direct children of a
 * ViewGroup, optionally sorted by Z, or the root views of all tracked views).
 */
public interface ViewWalker {

    /**
     * Collect the position and size of a view as JSON.
     */
    JSONObject getViewInfo(View view);

    /**
     * Walk the children of a view and visit each child with this walker.
     *
     * @param view    the parent view to walk
     * @param parent  the JSON object passed along to the visitor
     * @param visitor the visitor that processes each child
     * @param doSort  whether to sort children by Z before visiting
     */
    void traverse(View view, JSONObject parent, Visitor visitor, boolean doSort);

    /**
     * Visitor called for each child during traversal.
     */
    interface Visitor {
        /**
         * Called once per child; the walker passed in is the one that should be used to go one
         * level deeper, which lets a root walker hand off to the per-view walker.
         */
        void visit(View child, ViewWalker walker, JSONObject parent);
    }
}
