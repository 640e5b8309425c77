/*
 * Holds the PlatformDependent FqName, built once in the static initializer and returned by
 * getFqName.
 */
package app.resolution;

import kk.FqName;

public final class PlatformDependentFqNames {
    private final static FqName PLATFORM_DEPENDENT_FQ_NAME;

    static {
        PLATFORM_DEPENDENT_FQ_NAME = new FqName("kotlin.internal.PlatformDependent");
    }

    public static final FqName getFqName() {
        return PLATFORM_DEPENDENT_FQ_NAME;
    }
}
