/*
 * Feeds a RecyclerView a mixed list of plain video folders, ad rows, one recent-videos section and
 * permission-request folders. getItemViewType maps each item's class to a view type,
 * onCreateViewHolder inflates the matching layout for that type, and onBindViewHolder dispatches
 * on the holder's class. The item list and the selected-folder list are set from outside and read
 * by the click listeners, which look items up by adapter position and report to the
 * VideoFolderListener. addRecentSection and removeRecentSection edit the list in place and send
 * single-position notifications instead of a full refresh.
 */
package video.folder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.model.PermissionVideoFolder;
import com.dorviren.musicophile.model.VideoFolder;

import app.util.MediaHelper;

import app.recent.model.VideoSongListState;
import app.ui.recent.RecentViewHolder;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import ads.interstitial.AdHolderFactory;
import ads.interstitial.AdListItem;
import ads.interstitial.AdViewHolder;

import media.ListItem;

import listener.VideoFolderListener;

public class VideoFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Recyclerview items view type
     */
    private static final int VIEW_TYPE_RECENT = 10;
    /**
     * Plain folders use type 0. Any type other than 0, 10 or 11 goes to the ad factory in
     * onCreateViewHolder, so ad types from AdListItem must stay clear of these values, or an ad
     * would be built with the wrong holder.
     */
    private static final int VIEW_TYPE_PERMISSION = 11;


    /**
     * Listener for folder items clicks
     */
    private final VideoFolderListener listener;

    /**
     * Adapter items
     */
    private List<ListItem> items;

    /**
     * Selected folders
     */
    private List<VideoFolder> folders;

    private int viewMode;

    private final RequestManager imageLoader;

    /**
     * Recycler view reference
     */
    private RecyclerView recyclerView;

    /**
     * Chosen once in the constructor; decides which folder drawable every folder row shows in
     * bindFolder.
     */
    private boolean showPlaylistIcon;
    Map<Long,Long> countMap = null;
    /**
     * Create a new instance of VideoFolderAdapter
     *
     * @param listener Listener for events in Adapter
     */
    public VideoFolderAdapter(@NonNull VideoFolderListener listener, RequestManager imageLoader, boolean showPlaylistIcon) {
        this.listener = listener;
        this.imageLoader = imageLoader;
        this.showPlaylistIcon = showPlaylistIcon;
    }

    /**
     * Selection mode is decided on each bind from whether folders is non-empty, so a setFolders
     * call switches every visible row between the checkbox and the options button. A null or empty
     * item list leaves the holder as it was.
     */
    private void bindFolder(int position, VideoFolderViewHolder vh) {
        if (MediaHelper.isEmptyList(items)) return;

        VideoFolder folder = (VideoFolder) items.get(position);

        // Show the CheckBox instead of the options button while folders are selected
        if (!MediaHelper.isEmptyList(folders)) {
            vh.checkBox.setVisibility(View.VISIBLE);
            vh.optionsButton.setVisibility(View.GONE);
            if (folders.contains(folder)) {
                vh.checkBox.setChecked(true);
            } else
                vh.checkBox.setChecked(false);
        } else {
            // Unchecking before hiding keeps a recycled holder from carrying a checked state into
            // the next time selection mode starts.
            vh.checkBox.setChecked(false);
            vh.checkBox.setVisibility(View.GONE);
            vh.optionsButton.setVisibility(View.VISIBLE);
        }

        vh.nameView.setText(folder.name);
        // The count text is built from folderIdText; for the status folder the repository sets
        // this to the number of files found.
        vh.countView.setText(CommonApp.getContext().getString(R.string.text_placeholder_video_count, folder.folderIdText));

        vh.itemView.setTag(position);
        vh.optionsButton.setTag(position);
        // Only the folder icon is set here; the thumbnail views are left alone and are only
        // cleared when the holder is recycled.
        vh.folderImage.setImageResource(showPlaylistIcon?R.drawable.ic_folder_playlist:R.drawable.ic_folder_icon);

        }



    /**
     * Ads report their own type for a vertical list; the recent section and permission folders get
     * fixed types, and anything else counts as a plain folder. Example: [Ad, Recent, Folder,
     * Permission] gives [ad type, 10, 0, 11].
     */
    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);
        if (item instanceof AdListItem) {
            return ((AdListItem) item).getItemType(LinearLayoutManager.VERTICAL);
        } else if (item instanceof VideoSongListState) {
            return VIEW_TYPE_RECENT;
        } else if (item instanceof PermissionVideoFolder) {
            return VIEW_TYPE_PERMISSION;
        }
        return 0;
    }

    /**
     * Removes only the first VideoSongListState found and notifies that one position. Nothing
     * happens for a null or empty list or when no recent section is present.
     */
    public void removeRecentSection() {
        if (MediaHelper.isEmptyList(items)) {
            return;
        }
        ListIterator<ListItem> iterator = items.listIterator();
        while (iterator.hasNext()) {
            ListItem item = iterator.next();
            if (item instanceof VideoSongListState) {
                iterator.remove();
                // After the removal, nextIndex is the index the removed item had.
                int position = iterator.nextIndex();
                notifyItemRemoved(position);
                return;
            }
        }
    }

    /**
     * Replaces a recent section already at index 0 or 1; otherwise inserts it after a leading ad,
     * or at the top. Example: [Ad, Folder] becomes [Ad, Recent, Folder] with an insert at 1;
     * [Folder] becomes [Recent, Folder] and the list scrolls to 0. Nothing happens for a null or
     * empty list.
     */
    public void addRecentSection(VideoSongListState recentModel) {
        if (items == null || items.size() <= 0) return;

        if (items.get(0) instanceof VideoSongListState) {
            items.set(0, recentModel);
            notifyItemChanged(0);
        } else if (items.size() > 1 && items.get(1) instanceof VideoSongListState) {
            items.set(1, recentModel);
            notifyItemChanged(1);
        } else if (items.get(0) instanceof AdListItem) {
            items.add(1, recentModel);
            notifyItemInserted(1);
        } else {
            items.add(0, recentModel);
            notifyItemInserted(0);
            // Scrolls so the new top row is visible. This needs recyclerView, which is set only by
            // onAttachedToRecyclerView, so the adapter must be attached before this branch runs.
            recyclerView.scrollToPosition(0);
        }
    }


    /**
     * Set up the selected folders
     *
     * @param folders List of Folder model
     */
    public void setFolders(List<VideoFolder> folders) {
        // Null or empty turns selection mode off. The whole list is rebound because every folder
        // row's controls depend on this list.
        this.folders = folders;
        notifyDataSetChanged();
    }

    /**
     * Set up list for items
     *
     * @param items List of ListItem
     */
    public void setItems(List<ListItem> items) {
        // The list is kept by reference, and add/removeRecentSection change it in place, so the
        // caller must pass a mutable list.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The reference is kept for scrollToPosition in addRecentSection.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Each branch casts the item to the class that getItemViewType matched for this position,
        // so the two methods must keep the same class-to-type mapping.
        if (holder instanceof VideoFolderViewHolder) {
            bindFolder(position, (VideoFolderViewHolder) holder);
        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bind((AdListItem) items.get(position));
        } else if (holder instanceof RecentViewHolder) {
            ((RecentViewHolder) holder).bind((VideoSongListState) items.get(position));
        } else if (holder instanceof PermissionFolderViewHolder) {
            ((PermissionFolderViewHolder) holder).bind((PermissionVideoFolder) items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Case 0 is a plain folder. The default hands any type not listed here to AdHolderFactory,
        // along with the orientation and this screen's name.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.video_folder_recycler_view_item, parent, false);
                return new VideoFolderViewHolder(view);
            case VIEW_TYPE_RECENT: {
                View recentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recent_video_section_list_item, parent, false);
                return new RecentViewHolder(recentView, listener);
            }
            case VIEW_TYPE_PERMISSION:
                return new PermissionFolderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.permission_video_folder_recycler_view_item, parent, false));
            default:
                return AdHolderFactory.create(parent, viewType,
                        "vertical",
                        parent.getContext().getString(R.string.screen_video_folder));
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels pending thumbnail loads so a reused row does not show an image that was meant
        // for its previous folder.
        if (holder instanceof VideoFolderViewHolder) {
            ((VideoFolderViewHolder) holder).recycle();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter shows nothing before setItems is called.
        return MediaHelper.isEmptyList(items) ? 0 : items.size();
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it show only after a notify
     * call.
     */
    public List<ListItem> getItems() {
        return items;
    }
    public void setViewMode(int mode) {
        this.viewMode = mode;
    }

    /**
     * Class representing items view at a position for
     * the recycler view
     */
    class VideoFolderViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView countView;
        private final ImageView thumbnail1;
        private final ImageView thumbnail2;
        private final ImageView thumbnail3;
        private final View centerPoint;
        private final View optionsButton;
        private  final ImageView folderImage;
        private final CheckBox checkBox;

        /**
         * Creates a new instance of the ViewHolder
         *
         * @param itemView Root view of an item in the list
         */
        VideoFolderViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.textViewVideoFolderName);
            countView = itemView.findViewById(R.id.textViewVideoCount);
            thumbnail1 = itemView.findViewById(R.id.imageViewFolderThumbnail1);
            thumbnail2 = itemView.findViewById(R.id.imageViewFolderThumbnail2);
            thumbnail3 = itemView.findViewById(R.id.imageViewFolderThumbnail3);
            centerPoint = itemView.findViewById(R.id.centerPoint);
            optionsButton = itemView.findViewById(R.id.imageViewFolderOptions);
            folderImage = itemView.findViewById(R.id.imgVideoFolder);
            checkBox = itemView.findViewById(R.id.tick);



            // One listener serves both the root and the options button and tells them apart by
            // view id.
            FolderClickListener clickListener = new FolderClickListener();

            // The options view may be missing from the layout, hence the null check; the root view
            // always exists.
            if (optionsButton != null)
                optionsButton.setOnClickListener(clickListener);

            itemView.setOnClickListener(clickListener);
            itemView.setOnLongClickListener(new FolderLongClickListener());
        }

        class FolderClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 (NO_POSITION) while the item is being removed or
                // the data is changing, so such clicks are ignored below.
                int position = getAdapterPosition();
                int mId = v.getId();
                // Clicks on views whose id is neither the root's nor the options button's fall
                // through and do nothing.
                if (mId == R.id.rootVideoFolder) {
                    if (position >= 0) {
                        listener.onFolderClick((VideoFolder) items.get(position), position);
                    }
                } else if (mId == R.id.imageViewFolderOptions) {
                    if (position >= 0) {
                        listener.onOptionsClick(v, (VideoFolder) items.get(position), position);
                    }
                }
            }
        }

        class FolderLongClickListener implements View.OnLongClickListener {

            @Override
            public boolean onLongClick(View v) {
                int id = v.getId();
                if (id == R.id.rootVideoFolder) {
                    int position = getAdapterPosition();
                    if (position >= 0) listener.onFolderLongClick((VideoFolder) items.get(position), position);
                }
                // Returning true consumes the long press, so no ordinary click follows it, even
                // when the id did not match.
                return true;
            }
        }

        /**
         * Method to cancel the thumbnail loading when recycling the view
         */
        void recycle() {
            // Each of the three thumbnail slots is cleared separately; any slot missing from the
            // layout is skipped.
            clearThumbnail(thumbnail1);
            clearThumbnail(thumbnail2);
            clearThumbnail(thumbnail3);
        }

        private void clearThumbnail(ImageView imageView) {
            if (imageView != null) {
                // Glide's clear cancels any pending request for this view and releases the image
                // it held.
                Glide.with(imageView).clear(imageView);
            }
        }
    }


    /**
     * The whole row is clickable and reports the PermissionVideoFolder at the holder's current
     * position.
     */
    class PermissionFolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView folderNameView;

        PermissionFolderViewHolder(View view) {
            super(view);
            folderNameView = view.findViewById(R.id.textViewVideoFolderName);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // The same -1 guard as for folder clicks drops clicks while the position is unknown.
            if (position >= 0) listener.onPermissionFolderClick((PermissionVideoFolder) items.get(position), position);
        }

        public void bind(PermissionVideoFolder sectionModel) {
            folderNameView.setText(sectionModel.name);
        }
    }

}
