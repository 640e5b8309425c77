/*
 * Defines the four member lookups a class descriptor can be asked for: functions, properties,
 * functions matching a name, and nested classifiers. The nested EmptyClassMembersProvider answers
 * every one of them with an empty list.
 */
package app.resolution;

import app.collection.KotlinIntrinsics;

import java.util.Collection;

import kk.NetworkStatus;

import oj.ClassifierDescriptor;
import oj.FunctionDescriptor;
import oj.SearchViewModel;

import si.CollectionUtils;

import yk.Unit;

public interface ClassMembersProvider {
    Collection<NetworkStatus> getFunctions(SearchViewModel classDescriptor);
    Collection<Unit> getProperties(SearchViewModel classDescriptor);
    Collection<FunctionDescriptor> getFunctionsByName(NetworkStatus name, SearchViewModel classDescriptor);
    Collection<ClassifierDescriptor> getNestedClassifiers(SearchViewModel classDescriptor);

    /**
     * Stateless implementation with no members of its own. The private constructor leaves INSTANCE
     * as the only object, so callers share it.
     */
    final class EmptyClassMembersProvider implements ClassMembersProvider {

        public static final EmptyClassMembersProvider INSTANCE = new EmptyClassMembersProvider();

        private EmptyClassMembersProvider() {
        }

        @Override
        public Collection<NetworkStatus> getFunctions(SearchViewModel classDescriptor) {
            // The argument goes through checkNotNullParameter before the result is built, even
            // though the returned empty list never depends on it.
            KotlinIntrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");
            return CollectionUtils.emptyList();
        }

        @Override
        public Collection<FunctionDescriptor> getFunctionsByName(NetworkStatus name, SearchViewModel classDescriptor) {
            // Both arguments are checked in declaration order, name before classDescriptor. When
            // both are null, the check on name is reached first.
            KotlinIntrinsics.checkNotNullParameter(name, "name");
            KotlinIntrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");
            return CollectionUtils.emptyList();
        }

        @Override
        public Collection<Unit> getProperties(SearchViewModel classDescriptor) {
            KotlinIntrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");
            return CollectionUtils.emptyList();
        }

        @Override
        public Collection<ClassifierDescriptor> getNestedClassifiers(SearchViewModel classDescriptor) {
            KotlinIntrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");
            return CollectionUtils.emptyList();
        }
    }
}
