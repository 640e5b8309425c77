/*
 * One DefaultViewWalker is returned by getDefaultWalker and also serves as the delegate of the
 * RootViewWalker that getRootWalker returns.
 */
package app.viewtree;

public class ViewWalkers {
    private final DefaultViewWalker rootWalker = new DefaultViewWalker();
    private final RootViewWalker defaultWalker = new RootViewWalker(rootWalker);

    public ViewWalker getRootWalker(){
        return defaultWalker;
    }

    public ViewWalker getDefaultWalker(){
        return rootWalker;
    }
}
