/*
 * Reports a static, always empty and unmodifiable list of classes.
 */
package util;

import java.util.Collections;
import java.util.List;

public final class ClassRegistry implements Registry {

    public static List<Class<?>> getClasses() {
        return Collections.emptyList();
    }
}
