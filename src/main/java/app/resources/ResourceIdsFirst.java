/*
 * Holds one resource id constant, set in a static initializer.
 */
package app.resources;

public final class ResourceIdsFirst {
    public static final int resourceId;

    static {
        resourceId = 2131100297;
    }
}
