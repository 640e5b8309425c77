/*
 * Provides Java package fragments on request. Each lookup asks the components' finder for the
 * package and, if it is found, returns a JavaPackageFragment cached by qualified name.
 * PackageFragmentFactory builds a fragment only on the first request for that name. The resolver
 * is built once in the constructor with the default parameter resolver, and the cache comes from
 * its storage. Unknown packages give empty results.
 */
package zenriria;

import collectionutils.CollectionUtils;

import fragments.JavaPackageFragment;

import functions.UnaryFunction;
import functions.ValueFactory;

import holders.ValueHolders;

import java.util.List;

import javamodel.JavaPackageElement;

import names.QualifiedName;
import names.SimpleName;

import providers.PackageFragmentSource;

import runtime.FunctionBase;

import storage.KeyedCache;

public final class JavaPackageFragmentProvider implements PackageFragmentSource {
   private final ResolutionContext resolver;
   private final KeyedCache<QualifiedName, JavaPackageFragment> packageCache;

   public JavaPackageFragmentProvider(ResolverComponents components) {
      // Built once and shared by every fragment this provider creates.
      this.resolver = new ResolutionContext(components, ParameterResolver.Default.INSTANCE, ValueHolders.of(null));
      this.packageCache = this.resolver.getStorage().createCache();
   }

   @Override
   public List<JavaPackageFragment> getPackageFragments(QualifiedName fqName) {
      // An unknown package gives an empty list; a found package gives a list of one element.
      return CollectionUtils.listOfNonNull(this.createPackageFragment(fqName));
   }

   @Override
   public List<QualifiedName> getSubPackagesOf(QualifiedName fqName, UnaryFunction<? super SimpleName, Boolean> nameFilter) {
      // A missing package and a null sub-package list both end in an empty list.
      JavaPackageFragment fragment = this.createPackageFragment(fqName);
      List<QualifiedName> subPackages;
      if (fragment != null) {
         subPackages = fragment.getSubPackageNames();
      } else {
         subPackages = null;
      }

      List<QualifiedName> result;
      if (subPackages == null) {
         result = CollectionUtils.emptyList();
      } else {
         result = subPackages;
      }

      return result;
   }

   private final JavaPackageFragment createPackageFragment(QualifiedName fqName) {
      // The finder is asked on every call, even when the name is cached, so a package it no longer
      // reports gives null despite an existing cache entry.
      JavaPackageElement jPackage = this.resolver.getComponents().getFinder().findPackage(fqName);
      return jPackage != null ? this.packageCache.computeIfAbsent(fqName, new PackageFragmentFactory(jPackage)) : null;
   }

   /**
    * Lets the inner factory reach the private resolver.
    */
   public static final ResolutionContext getResolver(JavaPackageFragmentProvider provider) {
      return provider.resolver;
   }

   // Builds the fragment lazily when the cache has no entry for the name.
   final class PackageFragmentFactory extends FunctionBase<JavaPackageFragment> implements ValueFactory<JavaPackageFragment> {
      final JavaPackageElement jPackage;

      @Override
      public final JavaPackageFragment invoke() {
         ResolutionContext context = JavaPackageFragmentProvider.getResolver(JavaPackageFragmentProvider.this);
         JavaPackageElement element = this.jPackage;
         return new JavaPackageFragment(context, element);
      }

      PackageFragmentFactory(JavaPackageElement jPackage) {
         super(0);
         this.jPackage = jPackage;
      }
   }
}
