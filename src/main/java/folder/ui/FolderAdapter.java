package folder.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.FolderPreference;

import kotlin.jvm.internal.Intrinsics;

import com.dorviren.musicophile.R;

import java.util.List;

/**
 * Lists folders as checkboxes and writes each toggle straight back into the FolderPreference it
 * shows.
 */
public final class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
   private List<FolderPreference> items;

   @Override
   public void onBindViewHolder(FolderAdapter.FolderViewHolder viewHolder, int position) {
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");


      ///get folder preference from list
      FolderPreference folder = items.get(position);

      ///let's show name
      viewHolder.getCheckBox().setText(folder.getFolderName());


      ///set boolean to show check or not
      viewHolder.getCheckBox().setChecked(folder.isShowInGallery());
   }

   @Override
   public FolderAdapter.FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");


      ///load view (folder layout)
      View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.folder_preference_list_item, viewGroup, false);

      ///we have view, return view holder
      Intrinsics.checkNotNullExpressionValue(view, "view");
      return new FolderAdapter.FolderViewHolder(view);
   }

   ///set folder item setter
   public final void setItems(List<FolderPreference> items) {
      // The list is kept by reference, so toggles change the caller's objects;
      // notifyDataSetChanged redraws every row.
      this.items = items;
      this.notifyDataSetChanged();
   }

   ///gives the view holder access to the adapter's items
   public static final List getItems(FolderAdapter adapter) {
      return adapter.items;
   }

   @Override
   public int getItemCount() {
      // A null list counts as empty, so binding never runs before setItems.
      return this.items != null ? this.items.size() : 0;
   }

   /**
    * Viewholder for holding folder list item
    */
   public final class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      private AppCompatCheckBox checkBox;


      ///viewholdr constructor
      public FolderViewHolder(View itemView) {
         super(itemView);


         Intrinsics.checkNotNullParameter(itemView, "itemView");


         ///reference check box
         View view = itemView.findViewById(R.id.folderName);
         Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.folderName)");
         this.checkBox = (AppCompatCheckBox) view;
         // The holder listens on the checkbox itself, so onClick sees the state after the toggle.
         this.checkBox.setOnClickListener(this);
      }

      @Override
      public void onClick(View view) {
         Intrinsics.checkNotNullParameter(view, "view");
         if (view.getId() == R.id.folderName) {

            ///we have clicked on checkbox
            AppCompatCheckBox checkedTextView = (AppCompatCheckBox) view;


            ///Set the show in gallery state
            List currentItems = getItems(FolderAdapter.this);

            // Fails fast if a click arrives before any items were set.
            Intrinsics.checkNotNull(currentItems);
            // getAdapterPosition is -1 while a layout change is pending; such a tap is ignored.
            int position = this.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            Object folder = currentItems.get(position);

            Intrinsics.checkNotNull(folder);
            ((FolderPreference) folder).setShowInGallery(checkedTextView.isChecked());
         }
      }

      public final AppCompatCheckBox getCheckBox() {
         return this.checkBox;
      }
   }
}
