/*
 * Holds one shared boolean default, set to false.
 */
package ads;

public final class DefaultFlags {

    public static final Boolean defaultFlag = Boolean.FALSE;

}
