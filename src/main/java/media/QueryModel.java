/*
 * Bundles the parts of a content query: URI, projected columns, selection, selection arguments and
 * sort order. It compares and hashes by content, so two separately built queries with the same
 * values are equal and can be used interchangeably as keys.
 */
package media;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class QueryModel {
   private Uri uri;
   private String[] columns;
   private String selection;
   private String[] selectionArgs;
   private String sortOrder;

   public QueryModel(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
      this.uri = uri;
      this.columns = columns;
      this.selection = selection;
      this.selectionArgs = selectionArgs;
      this.sortOrder = sortOrder;
   }

   public final String[] getColumns() {
      return this.columns;
   }

   public final String getSelection() {
      return this.selection;
   }

   public final String[] getSelectionArgs() {
      return this.selectionArgs;
   }

   public final String getSortOrder() {
      return this.sortOrder;
   }

   public final Uri getUri() {
      return this.uri;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof QueryModel)) {
         return false;
      } else {
         QueryModel that = (QueryModel) other;

         ///required query uri is equal, let's go
         if (Intrinsics.areEqual(uri, that.uri)) {

            ///now if the columns are equal then ok
            if (Arrays.equals(columns, that.columns)) {

               ///if selection string the are equal, ok
               if (Intrinsics.areEqual(selection, that.selection)) {

                  ///if selection arguments are equal, ok
                  if (Arrays.equals(selectionArgs, that.selectionArgs)) {

                     ///if sorting order same, good
                     if (Intrinsics.areEqual(sortOrder, that.sortOrder)) {
                        return true;
                     }

                  }

               }

            }

         }

         return false;
      }
   }

   @Override
   public int hashCode() {
      // uri is dereferenced directly, so hashing needs a non-null uri. Each other field adds 0
      // when null, and the running value is multiplied by 31 before the next field is folded in.
      int result = this.uri.hashCode() * 31;
      result = (result + (this.columns == null ? 0 : Arrays.hashCode(this.columns))) * 31;
      result = (result + (this.selection == null ? 0 : this.selection.hashCode())) * 31;
      result = (result + (this.selectionArgs == null ? 0 : Arrays.hashCode(this.selectionArgs))) * 31;
      return result + (this.sortOrder == null ? 0 : this.sortOrder.hashCode());
   }

   @Override
   public String toString() {
      // Arrays are printed by content, for example [title, size], rather than by reference.
      return "QueryModel(uri=" + this.uri + ", columns=" + Arrays.toString(this.columns) + ", selection=" + this.selection + ", selectionArgs=" + Arrays.toString(this.selectionArgs) + ", sortOrder=" + this.sortOrder + ')';
   }
}
