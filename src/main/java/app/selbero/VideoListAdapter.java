/*
 * Shows VideoUIDetail rows in a RecyclerView. setVideos swaps in a whole list, getItemCount
 * reports its size, and each VideoViewHolder inflates online_video_rv_item and fills in the
 * thumbnail, avatar, duration, title and insights when bound. Images load through Glide, and an
 * empty URL clears its target so a recycled row drops its old picture. A tap maps the holder's
 * current position back into the list and passes that item to the listener given at construction.
 */
package app.selbero;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.selbero.model.VideoUIDetail;

import com.bumptech.glide.request.RequestOptions;

import java.util.Collection;
import java.util.List;

import app.extensions.ViewVisibility;

public final class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
   private final OnVideoClickListener listener;
   /**
    * Null until setVideos is called; the given list is stored as is.
    */
   private List<VideoUIDetail> videos;

   public final List<VideoUIDetail> getVideos() {
      return this.videos;
   }

   public final void setVideos(List<VideoUIDetail> videos) {
      this.videos = videos;
      // Rebinds every row, with no diffing between the old and new lists.
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      Collection<VideoUIDetail> videos = this.videos;
      // Both a null list and an empty list give a count of 0.
      int count = 0;
      if (videos != null && !videos.isEmpty()) {
         count = this.videos.size();
      }

      return count;
   }

   public final OnVideoClickListener getListener() {
      return this.listener;
   }

   @Override
   public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new VideoViewHolder(parent);
   }

   @Override
   public void onBindViewHolder(VideoViewHolder holder, int position) {
      List<VideoUIDetail> videos = this.videos;
      VideoUIDetail item;
      // A null list yields a null item, which bind skips.
      if (videos != null) {
         item = videos.get(position);
      } else {
         item = null;
      }

      holder.bind(item);
   }

   public VideoListAdapter(OnVideoClickListener listener) {
      this.listener = listener;
   }

   private final void loadThumbnail(String thumb, ImageView thumbnail) {
      boolean byPassThumbnail = thumb == null || thumb.length() == 0;
      if (!byPassThumbnail) {
         // The request is tied to the application context, not to the row's view.
         Glide.with(CommonApp.getContext()).load(thumb).into(thumbnail);
      } else {
         // No URL: clear whatever the recycled view still shows.
         Glide.with(CommonApp.getContext()).clear(thumbnail);
      }

   }

   // Static accessor used by the view holder.
   public static final void loadThumbnailFor(VideoListAdapter adapter, String thumbnail, ImageView thumbView) {
      adapter.loadThumbnail(thumbnail, thumbView);
   }

   public final class VideoViewHolder extends RecyclerView.ViewHolder {
      private final ImageView thumbnail;
      private final TextView durationView;
      private final TextView titleView;
      private final TextView insightsView;
      private final ImageView avatar;

      public final void bind(VideoUIDetail data) {
         // Returning early leaves a recycled row showing whatever it was last bound with.
         if (data == null) {
            return;
         }

         VideoListAdapter.loadThumbnailFor(VideoListAdapter.this, data.getThumbnailUrl(), this.thumbnail);
         String userPhoto = data.getAvatarUrl();
         boolean userPhotoIncomplete = userPhoto == null || userPhoto.length() == 0;
         if (!userPhotoIncomplete) {
            // Visibility is set again on each bind because a recycled row may have been hidden by
            // an earlier item.
            this.avatar.setVisibility(View.VISIBLE);
            Glide.with(this.itemView).load(userPhoto).apply(RequestOptions.circleCropTransform()).into(this.avatar);
         } else {
            this.avatar.setVisibility(View.GONE);
            Glide.with(this.itemView).clear(this.avatar);
         }

         this.durationView.setText(data.getDuration());
         this.titleView.setText(data.getTitle());
         CharSequence insights = data.getInsights();
         // Hidden when insights is null or empty; the text is still set either way.
         ViewVisibility.setVisible(this.insightsView, !(insights == null || insights.length() == 0));
         this.insightsView.setText(data.getInsights());
      }

      private static final void onItemClick(VideoListAdapter adapter, VideoViewHolder holder, View view) {
         OnVideoClickListener listener = adapter.getListener();
         if (listener != null) {
            List<VideoUIDetail> videos = adapter.getVideos();
            // The position is read at click time, not bind time, so it follows later moves;
            // NO_POSITION means the row is being removed or not yet laid out, so the click is
            // dropped.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
               return;
            }
            VideoUIDetail data;
            if (videos != null) {
               data = videos.get(position);
            } else {
               data = null;
            }

            // data is null when the adapter has no list.
            listener.onVideoClick(data);
         }

      }

      public VideoViewHolder(ViewGroup parent) {
         // attachToRoot is false because RecyclerView attaches the row itself.
         super(LayoutInflater.from(parent.getContext()).inflate(R.layout.online_video_rv_item, parent, false));
         View view = this.itemView.findViewById(R.id.videoThumbnail);
         this.thumbnail = (ImageView)view;
         view = this.itemView.findViewById(R.id.textViewDuration);
         this.durationView = (TextView)view;
         view = this.itemView.findViewById(R.id.videoTitle);
         this.titleView = (TextView)view;
         view = this.itemView.findViewById(R.id.videoInsights);
         this.insightsView = (TextView)view;
         view = this.itemView.findViewById(R.id.userAvatar);
         this.avatar = (ImageView)view;
         // Registered once per holder at creation rather than on every bind.
         this.itemView.setOnClickListener(clicked -> onItemClick(VideoListAdapter.this, this, clicked));
      }
   }

   /**
    * Receives the tapped item, which can be null.
    */
   public interface OnVideoClickListener {
      void onVideoClick(VideoUIDetail data);
   }
}
