/*
 * Feeds a RecyclerView with a header row followed by one row per search model. The rows come from
 * recentSearches when that list has items, and otherwise from searchResults. Position 0 is always
 * the header, and position n maps to index n-1 of whichever list is active. Each setter replaces
 * its data and calls notifyDataSetChanged so every row is rebound. Video rows show the title,
 * duration, size, a Glide thumbnail and a heart that reflects favouriteIds. Taps are passed to the
 * SearchListener together with the active list and an index adjusted for the header.
 */
package folder.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.MediaHelper;

import com.bumptech.glide.Glide;
import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.search.model.SearchModel;
import com.dorviren.musicophile.videolist.model.VideoSong;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * View type ids: 0 for the header and 1 for video rows. getItemViewType picks between them by
    * position alone.
    */
   private int headerViewType = 0;
   private int videoViewType = 1;
   private List<SearchModel> searchResults;
   private final folder.ui.SearchAdapter.SearchListener listener;
   /**
    * When non-empty, this list takes precedence over searchResults for the row count, item lookup,
    * header text and every click callback.
    */
   private List<SearchModel> recentSearches;
   /**
    * A song's heart is drawn filled when its id appears in this list.
    */
   private List<Long> favouriteIds;
   private Context context;


   public SearchAdapter(final Context context, final folder.ui.SearchAdapter.SearchListener listener) {
      this.context = context;
      this.listener = listener;
   }

   /**
    * Example: three recent searches give 4 rows, the header plus 3. If both lists are empty the
    * count is 0, so even the header is hidden.
    */
   @Override
   public int getItemCount() {
      int size = 0;
      if (MediaHelper.isEmptyList(recentSearches)) {
         if (MediaHelper.isEmptyList(searchResults)) {
            return size;
         } else size = searchResults.size();
      } else {
         size = recentSearches.size();
      }
      // one extra row for the header
      size = size + 1;
      return size;
   }


   ///set favaurite Ids
   public void setFavouriteIds(ArrayList<Long> favouriteIds) {
      // A full rebind is needed because any visible row's heart may change.
      this.favouriteIds = favouriteIds;
      this.notifyDataSetChanged();
   }

   public void setSearchResults(List<SearchModel> searchResults) {
      this.searchResults = searchResults;
      notifyDataSetChanged();
   }

   public void setRecentSearches(ArrayList<SearchModel> recentSearches) {
      this.recentSearches = recentSearches;
      notifyDataSetChanged();
   }

   /**
    * Call this only for video-row positions of 1 or more; position 3 reads index 2 of the active
    * list. It returns null only when both lists are empty.
    */
   private SearchModel getItem(int position) {

      // position 0 is the header, so items are shifted by one
      SearchModel item = (MediaHelper.isEmptyList(recentSearches)) ? (MediaHelper.isEmptyList(searchResults) ? null : searchResults.get(position - 1)) : recentSearches.get(position - 1);
      return item;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      if (viewHolder instanceof SearchAdapter.VideoViewHolder) {
         VideoSong song = this.getItem(position);
         SearchAdapter.VideoViewHolder holder = (SearchAdapter.VideoViewHolder) viewHolder;

         holder.titleView.setText(song.videoName);
         holder.durationView.setText(song.durationText);
         // The size text is passed as the format argument of the video_size_label string resource.
         holder.sizeView.setText((CharSequence) CommonApp.getContext().getString(R.string.video_size_label, new Object[]{song.sizeText}));
         // The tag stores the adapter position, so the header is counted in it.
         holder.favouriteView.setTag(Integer.valueOf(position));

         holder.optionsView.setTag(song);

         if (!MediaHelper.isEmptyList(this.favouriteIds) && this.favouriteIds.contains(song.id)) {
            holder.favouriteView.setImageResource(R.drawable.ic_filled_heart);
         } else {
            holder.favouriteView.setImageResource(R.drawable.ic_empty_heart);
         }

         // Clips the thumbnail to its view's outline.
         holder.thumbnailView.setClipToOutline(true);
         this.loadThumbnail(song.uri, holder.thumbnailView);
      } else if (viewHolder instanceof SearchAdapter.HeaderViewHolder) {
         SearchAdapter.HeaderViewHolder header = (SearchAdapter.HeaderViewHolder) viewHolder;
         // The header label follows the same rule as the rows: recent searches win when present.
         header.headerText.setText(
             (MediaHelper.isEmptyList(this.recentSearches)) ? "Search results" : "Recent Searches"
         );
      }
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

      // Any viewType other than videoViewType gets a header holder. attachToRoot is false because
      // RecyclerView adds the item view to the parent itself.
      RecyclerView.ViewHolder holder = (viewType == this.videoViewType) ? (RecyclerView.ViewHolder) (new SearchAdapter.VideoViewHolder(LayoutInflater.from(this.context).inflate(R.layout.video_list_recycler_view_item, viewGroup, false))) : (RecyclerView.ViewHolder) (new HeaderViewHolder(LayoutInflater.from(this.context).inflate(R.layout.text_view_header, viewGroup, false)));
      return holder;
   }

   @Override
   public int getItemViewType(int position) {
      int viewType = position == 0 ? this.headerViewType : this.videoViewType;
      return viewType;
   }


   private void loadThumbnail(Uri uri, ImageView imgView) {

      if (imgView != null) {
         // Glide loads the bitmap in the background and sets it on the view when ready. The
         // request is tied to the application context rather than to a screen.
         Glide.with(CommonApp.getContext()).asBitmap().load(uri).into(imgView);
      }

   }


   ///class view holder to hold video viewholder data
   class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      private final TextView sizeView;
      private final View rowView;
      TextView titleView;
      TextView durationView;
      private ImageView thumbnailView;
      private ImageView favouriteView;
      private ImageView optionsView;

      VideoViewHolder(View view) {
         super(view);
         titleView = (TextView) view.findViewById(R.id.textViewVideoName);
         durationView = (TextView) view.findViewById(R.id.textViewDuration);
         thumbnailView = (ImageView) view.findViewById(R.id.videoThumbnail);
         favouriteView = (ImageView) view.findViewById(R.id.imageViewFavourite);
         sizeView = (TextView) view.findViewById(R.id.textViewSize);
         // The favourite icon may be missing from the layout, so its listener is only set when the
         // view is found.
         if (favouriteView != null) {
            favouriteView.setOnClickListener(this);
         }

         rowView = view.findViewById(R.id.videoListItem);
         optionsView = (ImageView) view.findViewById(R.id.videoOptions);

         // These two views are used without a null check, so the inflated layout must contain both
         // ids.
         rowView.setOnClickListener(this);
         optionsView.setOnClickListener(this);
      }

      @Override
      public void onClick(View view) {
         // Returns RecyclerView.NO_POSITION (-1) while a layout update is pending; the row and
         // favourite branches ignore such taps.
         int position = getAdapterPosition();
         int id = view.getId();

         if (id == R.id.videoListItem) {
            if (listener != null && position >= 0) {
               SearchModel model = SearchAdapter.this.getItem(position);
               // The list passed is chosen by emptiness, as in getItem; index is shifted by one
               // to skip the header.
               listener.onVideoClick(MediaHelper.isEmptyList(SearchAdapter.this.recentSearches) ? SearchAdapter.this.searchResults : SearchAdapter.this.recentSearches, model.recent, position - 1);
            }
         } else if (id == R.id.imageViewFavourite) {

            if (listener != null && position >= 0) {
               SearchModel model = SearchAdapter.this.getItem(position);
               // This is the requested new state. For example, an id not yet in favouriteIds gives
               // true (add), and an id already present gives false (remove).
               boolean favourite = MediaHelper.isEmptyList(favouriteIds) || !SearchAdapter.this.favouriteIds.contains(model.id);
               listener.onFavouriteToggled(model, favourite);
            }

         } else if (id == R.id.videoOptions) {
            if (listener != null) {
               // Reports the header-adjusted index, so row 2 becomes 1, together with the active
               // list.
               listener.onOptionsClick(view, position - 1, MediaHelper.isEmptyList(recentSearches) ?
                   searchResults : recentSearches);
            }
         }
      }
   }


   ///class holds header view holder class
   class HeaderViewHolder extends RecyclerView.ViewHolder {

      private TextView headerText;

      HeaderViewHolder(View view) {
         super(view);
         headerText = (TextView) view.findViewById(R.id.textView);
      }
   }


   ///interface as listener
   public interface SearchListener {
      /**
       * index points into list, and isRecentSearch carries the clicked model's recent flag.
       */
      void onVideoClick(List<SearchModel> list, boolean isRecentSearch, int index);

      void onFavouriteToggled(SearchModel model, boolean favourite);

      void onOptionsClick(View anchor, int position, List<SearchModel> itemToSkip);
   }
}
