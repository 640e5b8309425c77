/*
 * Holds one resource id constant, assigned when the class loads.
 */
package app.resources;

public final class ResourceIdsSecond {
    public static final int resourceId;

    static {
        resourceId = 2131689475;
    }
}
