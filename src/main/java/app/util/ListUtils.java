/*
 * Treats a null collection as empty: isEmpty checks for both, and normalize replaces null with a
 * new mutable ArrayList but returns a non-null list unchanged, so callers may iterate without a
 * null check.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** The list itself, or an empty list for null. */
    public static <T> List<T> normalize(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }
}
