/*
 * Binds a list of VideoSong items to rows inflated from one layout, showing name, duration and a
 * Glide-loaded thumbnail. setVideos swaps the backing list and forces a full rebind, and
 * getItemCount reports zero rows whenever MediaHelper.isEmptyList says the list is empty. Glide
 * requests are cleared when a row is recycled or its video has no uri, so a reused row keeps no
 * stale image. Clicks on the row, favourite and options views share one listener class, but only
 * row clicks reach the VideoListener.
 */
package app.player2;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.videolist.model.VideoSong;

import app.util.MediaHelper;
import ui.video.VideoListener;
import com.bumptech.glide.Glide;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    private List<VideoSong> videos;
    /**
     * Returned for every position, so all rows share one view type; onCreateViewHolder ignores it
     * anyway.
     */
    private int viewType = 1;
    private final VideoListener callbacks;

    public VideoListAdapter(VideoListener callbacks) {
        this.callbacks = callbacks;
    }

    private void loadThumbnail(Uri thumbnailUri, ImageView thumbnailView) {
        if (thumbnailView != null) {
            if (thumbnailUri != null) {
                // Loading through the application context ties the request to the app lifecycle
                // rather than to the hosting screen.
                Glide.with(CommonApp.getContext())
                        .load(thumbnailUri)
                        .into(thumbnailView);
            } else {
                // A null uri clears any earlier request, otherwise a recycled row would keep
                // showing the previous video's thumbnail.
                Glide.with(thumbnailView)
                        .clear(thumbnailView);
            }
        }
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoSong video = videos.get(position);
        holder.titleView.setText(video.videoName);
        holder.durationView.setText(video.durationText);
        // Clips the image to the view's outline so the thumbnail follows the shape of its
        // background.
        holder.thumbnailView.setClipToOutline(true);
        loadThumbnail(video.uri, holder.thumbnailView);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = R.layout.player_video_list_recycler_view_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending or finished load before the holder is bound to another video.
        if (holder.thumbnailView != null) Glide.with(CommonApp.getContext()).clear(holder.thumbnailView);
    }

    public void setVideos(List<VideoSong> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return MediaHelper.isEmptyList(this.videos) ? 0 : this.videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, durationView;
        private ImageView thumbnailView, favouriteView, optionsView;
        private final View rowView;

        VideoViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.textViewVideoName);
            this.durationView = itemView.findViewById(R.id.textViewDuration);
            this.thumbnailView = itemView.findViewById(R.id.videoThumbnail);
            this.favouriteView = itemView.findViewById(R.id.imageViewFavourite);
            ItemClickListener itemClickListener = new ItemClickListener();
            if (favouriteView != null) favouriteView.setOnClickListener(itemClickListener);
            this.rowView = itemView.findViewById(R.id.videoListItem);
            this.optionsView = itemView.findViewById(R.id.videoOptions);
            if (rowView != null) rowView.setOnClickListener(itemClickListener);
            if (optionsView != null) optionsView.setOnClickListener(itemClickListener);
        }

        class ItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                // NO_POSITION means the row was removed or is mid-update; indexing videos with it
                // would throw.
                if (position == RecyclerView.NO_POSITION) return;
                VideoSong videoSong = videos.get(position);
                // Only the whole-row view triggers onSongClick; favourite and options clicks pass
                // the position check but then do nothing.
                if (callbacks != null && (view.getId() == R.id.videoListItem)) {
                    callbacks.onSongClick(videoSong, getAdapterPosition());
                }
            }
        }
    }
}
