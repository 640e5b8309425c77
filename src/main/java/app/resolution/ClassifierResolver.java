/*
 * Declares lookups of the classes in a package, of a name within a package, and of a ClassId.
 */
package app.resolution;

import java.util.Collection;

import kk.ClassId;
import kk.FqName;
import kk.NetworkStatus;

import oj.SearchViewModel;

public interface ClassifierResolver {
    Collection<SearchViewModel> getClassesInPackage(FqName fqName);
    boolean containsName(FqName fqName, NetworkStatus name);
    SearchViewModel mapClassId(ClassId classId);
}
