/*
 * Feeds a RecyclerView grid of image thumbnails from a list of ListItem entries, loading each
 * ImageModel through the Glide RequestManager given at construction. A checkbox appears on every
 * cell whenever a non-empty selection map is set. Callers push data with setImages and
 * setSelectedImages, and each call rebinds every cell. View holders read the adapter's current
 * list, selection and listener through the outer-class getters at bind and click time, so
 * replacing them takes effect on the next bind or tap.
 */
package app.gallery.folder;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.model.ImageModel;
import app.resources.LayoutIds;
import app.resources.ResIds;
import app.util.Logger;

import com.bumptech.glide.RequestManager;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Map;

import media.ListItem;
import app.extensions.ViewVisibility;

public final class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
   /**
    * May be null; click handling reads it through getListener and skips the callback when it is
    * null.
    */
   private PhotoSelectionListener initialListener;
   private int layoutId;
   private RequestManager glide;
   /**
    * Selected images keyed by adapter position; bind marks a cell checked when its current
    * position is a key. Null until setSelectedImages is called.
    */
   private Map<Integer, ImageModel> selectedImages;
   /**
    * Null until setImages is called, and getItemCount reports 0 until then.
    */
   private List<? extends ListItem> images;

   public PhotoGridAdapter(PhotoSelectionListener listener, RequestManager glide) {
      super();
      Intrinsics.checkNotNullParameter(glide, "glide");
      this.initialListener = listener;
      this.glide = glide;
   }

   @Override
   public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      int layoutId = viewType == 0 ? LayoutIds.item_photo : LayoutIds.item_photo;
      PhotoSelectionListener listener = this.initialListener;
      // Inflated with attachToRoot false so the RecyclerView adds the view itself; attaching here
      // would leave the view already parented when the layout manager adds it.
      View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…(layoutId, parent, false)");
      return new PhotoViewHolder(listener, view);
   }

   @Override
   public void onBindViewHolder(PhotoViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      // Items that are not ImageModel are not bound.
      if (this.images != null && !this.images.isEmpty()) {
         ListItem value = (ListItem)this.images.get(position);
         if (value instanceof ImageModel) {
            holder.bind((ImageModel)value);
         }
      }

   }

   @Override
   public void onViewRecycled(PhotoViewHolder holder) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      super.onViewRecycled(holder);
      // Cancels the holder's Glide request and frees its image, so a recycled cell neither shows a
      // stale picture nor receives a late load.
      holder.releaseImage();
   }

   @Override
   public int getItemCount() {
      return this.images != null ? this.images.size() : 0;
   }

   public final void setImages(List<? extends ListItem> imageList) {
      Intrinsics.checkNotNullParameter(imageList, "imageList");
      this.images = imageList;
      // Rebinds every visible cell; the list is stored by reference, so later changes to it need
      // another notify.
      this.notifyDataSetChanged();
   }

   public final void setSelectedImages(Map<Integer, ImageModel> selectedImages) {
      Intrinsics.checkNotNullParameter(selectedImages, "selectedImages");
      // Rebinds everything because checkbox visibility depends on whether any selection exists,
      // which affects every cell at once.
      this.selectedImages = selectedImages;
      this.notifyDataSetChanged();
   }

   public final PhotoSelectionListener getListener() {
      return this.initialListener;
   }

   public final RequestManager getGlide() {
      return this.glide;
   }

   public final List<ListItem> getImages() {
      return (List<ListItem>)this.images;
   }

   public final Map<Integer, ImageModel> getSelectedImages() {
      return this.selectedImages;
   }

   public final void setLayoutId(int id) {
      this.layoutId = id;
   }

   public interface PhotoSelectionListener {
      void onPhotoLongClick(ImageModel image, int position);

      void onPhotoClick(ImageModel image, int position);
   }

   public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
      private final PhotoSelectionListener listener;
      private final ImageView thumbnail;
      private final CheckBox checkBox;

      public PhotoViewHolder(PhotoSelectionListener listener, View itemView) {
         super(itemView);
         Intrinsics.checkNotNullParameter(itemView, "itemView");
         this.listener = listener;
         View thumbnailView = itemView.findViewById(ResIds.photo_thumbnail);
         Intrinsics.checkNotNullExpressionValue(thumbnailView, "itemView.findViewById(R.id.photo_thumbnail)");
         this.thumbnail = (ImageView)thumbnailView;
         // Not null-checked: a layout without this checkbox leaves the field null, and every later
         // use guards for that.
         this.checkBox = (CheckBox)itemView.findViewById(ResIds.photo_checkbox);
         itemView.setOnClickListener(this);
         itemView.setOnLongClickListener(this);
         if (this.checkBox != null) {
            this.checkBox.setOnClickListener(this);
         }

      }

      private final void loadThumbnail(Uri thumbnail) {
    	  // thumbnail(0.2F) first shows a copy at 20% of the target size while the full
    	  // center-cropped image loads.
    	  PhotoGridAdapter.this.getGlide()
                  .load(thumbnail).apply(new RequestOptions().centerCrop()).thumbnail(0.2F).into(this.thumbnail);
      }

      public final void bind(ImageModel listItem) {
         Intrinsics.checkNotNullParameter(listItem, "listItem");
         this.loadThumbnail(listItem.getUri());
         Map<Integer, ImageModel> selected = PhotoGridAdapter.this.getSelectedImages();
         // Example: with a selection of {3 -> image}, every cell shows its checkbox; with an empty
         // or null map, all boxes are hidden.
         ViewVisibility.setVisible(this.checkBox, !(selected == null || selected.isEmpty()));
         CheckBox box = this.checkBox;
         boolean checked = false;
         if (box != null) {
            Map<Integer, ImageModel> current = PhotoGridAdapter.this.getSelectedImages();
            // Uses the holder's current adapter position, so the map's keys must be adapter
            // positions for the check to line up.
            if (current != null && !current.isEmpty() && current.containsKey(this.getAdapterPosition())) {
               checked = true;
            }
            box.setChecked(checked);
         }
      }

      public final void releaseImage() {
         try {
            (PhotoGridAdapter.this).getGlide().clear(this.thumbnail);
         } catch (Exception e) {
        	 // A failed clear is only logged, so recycling carries on.
        	 Logger.logException(e);
         }

      }

      @Override
      public void onClick(View view) {
         Intrinsics.checkNotNull(view);
         // Both the cell and its checkbox route here, so tapping either one reports the same
         // onPhotoClick.
         int id = view.getId();
         // NO_POSITION means the holder is detached or pending layout; indexing with it would
         // throw.
         if ((id == ResIds.photo_item || id == ResIds.photo_checkbox) && this.getAdapterPosition() != RecyclerView.NO_POSITION) {
            List<ListItem> imageList = PhotoGridAdapter.this.getImages();
            ListItem item;
            if (imageList != null) {
               item = imageList.get(this.getAdapterPosition());
            } else {
               item = null;
            }

            if (item instanceof ImageModel) {
               PhotoSelectionListener selectionListener = PhotoGridAdapter.this.getListener();
               if (selectionListener != null) {
                  selectionListener.onPhotoClick((ImageModel)item, this.getAdapterPosition());
               }
            }
         }

      }

      @Override
      public boolean onLongClick(View view) {
         Intrinsics.checkNotNull(view);
         // Only the cell itself takes long presses; the checkbox has no long-click listener.
         if (view.getId() == ResIds.photo_item && this.getAdapterPosition() != RecyclerView.NO_POSITION) {
            List<ListItem> imageList = PhotoGridAdapter.this.getImages();
            ListItem item;
            if (imageList != null) {
               item = imageList.get(this.getAdapterPosition());
            } else {
               item = null;
            }

            if (item instanceof ImageModel) {
               PhotoSelectionListener selectionListener = PhotoGridAdapter.this.getListener();
               if (selectionListener != null) {
                  selectionListener.onPhotoLongClick((ImageModel)item, this.getAdapterPosition());
               }
            }
         }

         // Returns true even when no callback fired, so a long press never falls through to a
         // click.
         return true;
      }
   }
}
