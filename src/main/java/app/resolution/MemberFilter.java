/*
 * Decides per function whether a class's member is kept. AcceptAllMemberFilter keeps every
 * function, and NonPlatformDependentFilter drops functions that carry the PlatformDependent
 * annotation.
 */
package app.resolution;

import app.collection.KotlinIntrinsics;

import oj.FunctionDescriptor;
import oj.SearchViewModel;

public interface MemberFilter {
    boolean accept(SearchViewModel classDescriptor, FunctionDescriptor functionDescriptor);

    /**
     * Singleton filter. After the non-null checks it returns true for every pair, so nothing is
     * filtered out.
     */
    final class AcceptAllMemberFilter implements MemberFilter {
        public static final AcceptAllMemberFilter INSTANCE = new AcceptAllMemberFilter();

        private AcceptAllMemberFilter() {
        }

        @Override
        public boolean accept(SearchViewModel classDescriptor, FunctionDescriptor functionDescriptor) {
            KotlinIntrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");
            KotlinIntrinsics.checkNotNullParameter(functionDescriptor, "functionDescriptor");
            return true;
        }
    }

    /**
     * Singleton filter that looks only at the function's annotations. The class descriptor is
     * checked for null but otherwise ignored.
     */
    final class NonPlatformDependentFilter implements MemberFilter {
        public static final NonPlatformDependentFilter INSTANCE = new NonPlatformDependentFilter();

        private NonPlatformDependentFilter() {
        }

        @Override
        public boolean accept(SearchViewModel classDescriptor, FunctionDescriptor functionDescriptor) {
            KotlinIntrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");
            KotlinIntrinsics.checkNotNullParameter(functionDescriptor, "functionDescriptor");
            // The result is negated, so an annotated function gives false and is excluded.
            // Unannotated functions pass.
            return !functionDescriptor.getAnnotations().hasAnnotation(PlatformDependentFqNames.getFqName());
        }
    }
}
