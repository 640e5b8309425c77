/*
 * Maps each applicability type to an optional nullability qualifier and converts one lookup into
 * TypeQualifiers.
 */
package zenriria;

import java.util.EnumMap;

import qualifiers.QualifierResolver;
import typequalifiers.NullabilityQualifier;
import typequalifiers.TypeQualifiers;

public final class NullabilityQualifiers {
   private final EnumMap<QualifierResolver.ApplicabilityType, NullabilityQualifier> nullabilityQualifiers;

   public final EnumMap<QualifierResolver.ApplicabilityType, NullabilityQualifier> getNullabilityQualifiers() {
      return this.nullabilityQualifiers;
   }

   public final TypeQualifiers resolveNullability(QualifierResolver.ApplicabilityType nullability) {
      NullabilityQualifier qualifier = this.nullabilityQualifiers.get(nullability);
      // A missing entry gives null. A present entry passes on its nullability and warning-only
      // flag, with null as the second argument and false as the third.
      return qualifier != null ? new TypeQualifiers(qualifier.getNullability(), null, false, qualifier.isForWarningOnly()) : null;
   }

   public NullabilityQualifiers(EnumMap<QualifierResolver.ApplicabilityType, NullabilityQualifier> nullabilityQualifiers) {
      this.nullabilityQualifiers = nullabilityQualifiers;
   }
}
