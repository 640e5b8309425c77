/*
 * Joins two strings by delegating to StringCombiner.combine.
 */
package ads;

public final class Strings {

    public static String join(String s1, String s2) {
        return StringCombiner.combine(s1, s2);
    }
}
