/*
 * Holds one resource id constant, set once in static initialization.
 */
package app.resources;

public final class ResourceIdsThird {
    public static final int resourceId;

    static {
        resourceId = 2131886085;
    }
}
