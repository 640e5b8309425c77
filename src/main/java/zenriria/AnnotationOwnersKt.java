/*
 * Wraps a ResolutionContext and an AnnotationOwner in an OwnerAnnotations and returns it as an
 * AnnotationSet.
 */
package zenriria;

import annotations.AnnotationSet;
import javamodel.AnnotationOwner;

public final class AnnotationOwnersKt {
   public static final AnnotationSet toAnnotatedOwner(ResolutionContext receiver, AnnotationOwner annotationsOwner) {
      return new OwnerAnnotations(receiver, annotationsOwner);
   }
}
