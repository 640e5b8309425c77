/*
 * Binds a list that mixes video items and ad items to a RecyclerView, choosing list or grid rows
 * from the GridLayoutManager's current span count. Items arrive through submitItems, which drops
 * nulls, runs the list through ListUtils.normalize and hands it to an AsyncListDiffer. Every
 * position lookup reads the differ's current list, so positions count ads too. Video rows show
 * name, duration, optional date and size, a Glide thumbnail and a watch-progress bar built from
 * the map and mode set beforehand. A non-empty songs list switches rows to checkbox selection, and
 * clicks reach the VideoListener with ads subtracted from the position.
 */
package app.videolist

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.interstitial.AdHolderFactory
import ads.interstitial.AdListItem
import ads.interstitial.AdViewHolder
import com.bumptech.glide.Glide
import app.util.ListUtils
import app.util.Logger
import constants.MediaConstants
import app.extensions.ViewVisibility
import app.util.MediaHelper.isActivityAlive
import app.util.MediaHelper.isEmptyList
import app.util.MediaHelper.showToastRes
import com.facebook.ads.AdView
import com.dorviren.common.application.CommonApp
import com.dorviren.musicophile.R
import com.dorviren.musicophile.videolist.model.VideoSong
import media.ListItem
import ui.video.VideoListener

/**
 * The span count of layoutManager is read again on every diff, view-type lookup and holder
 * creation, so changing it changes which row layout is used. listener may be null, and clicks are
 * then ignored.
 */
class VideoListAdapter(
    private val showFavourites: Boolean,
    private val listener: VideoListener?,
    private val layoutManager: GridLayoutManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Any view type other than these two is treated as an ad and built by AdHolderFactory.
     */
    private val listViewType = 0
    private val gridViewType = 1

    /**
     * Maps a video id to its watched position, which is divided by the video's duration to get a
     * percent.
     */
    private var progressMap: HashMap<Long, Long>? = null
    /**
     * 2 hides all progress, 1 shows it only for videos longer than MIN_RESUME_DURATION_MS, and any
     * other value shows it for every video.
     */
    private var progressMode = 0
    /**
     * Adapter positions of ads, used only to turn a clicked position into a position among videos
     * alone.
     */
    private var adPositions: List<Int>? = null

    /**
     * Videos currently selected; when non-empty, rows show a checkbox instead of the options
     * button.
     */
    private var songs: List<VideoSong>? = null
    private val diffCallback = object : DiffUtil.ItemCallback<ListItem>() {
        // List rows also show date and size, so those count as content there
        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            if (layoutManager.spanCount == 1) {
                if (oldItem !is VideoSong) return false
                return if (newItem !is VideoSong) false else oldItem.videoName == newItem.videoName && oldItem.dateText == newItem.dateText && oldItem.sizeText == newItem.sizeText && oldItem.durationText == newItem.durationText
            } else {
                if (oldItem !is VideoSong) return false
                return if (newItem !is VideoSong) false else oldItem.videoName == newItem.videoName && oldItem.durationText == newItem.durationText
            }
        }

        // Only two VideoSongs with equal ids match, so DiffUtil never treats an ad as the same
        // item and replaces ads instead of moving them.
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem is VideoSong && newItem is VideoSong && oldItem.id == newItem.id
        }
    }

    /**
     * Diffs are computed off the main thread and posted to this adapter; currentList stays the old
     * list until a diff is applied.
     */
    private val mDiffer = AsyncListDiffer(this, diffCallback)

    private fun hideProgress(holder: VideoViewHolder) {
        if (holder.progressBar != null) {
            holder.progressBar.visibility = View.GONE
        }
        if (holder.progressText != null) {
            holder.progressText.visibility = View.GONE
        }
    }

    /**
     * A null song cancels any pending load on the view; thumbnail(0.2f) first shows a copy at 20%
     * size while the full image loads.
     */
    private fun loadThumbnail(song: VideoSong?, imageView: ImageView?) {
        if (imageView == null) return
        imageView.visibility = View.VISIBLE
        if (song != null) {
            Glide.with(CommonApp.getContext())
                .load(song.uri)
                .thumbnail(0.2f)
                .placeholder(R.drawable.ic_list_error_placeholder)
                .error(R.drawable.ic_list_error_placeholder)
                .into(imageView)
        } else {
            Glide.with(CommonApp.getContext())
                .clear(imageView)
        }
    }

    /**
     * setProgressMap must have been called with a non-null map before any video with a nonzero
     * duration is bound. Example: a position of 30000 with a duration of 120000 gives 0.25 * 100 =
     * 25, so the row shows 25%.
     */
    private fun bindProgress(song: VideoSong, holder: VideoViewHolder) {
        val progress = progressMap!![song.id]
        if (progressMode == 2 || progress == null) {
            hideProgress(holder)
            return
        }
        var result: Int
        if (progressMode == 1) {
            // In this mode only videos longer than the minimum duration show progress
            if (song.duration > MediaConstants.MIN_RESUME_DURATION_MS) {
                result = (progress.toFloat() / song.duration * 100).toInt()
                // Truncation to Int hides very small progress: 500 / 120000 * 100 is about 0.42,
                // which becomes 0, and the bar stays hidden.
                if (result > 0) {
                    showProgress(holder, result)
                } else {
                    hideProgress(holder)
                }
            } else {
                hideProgress(holder)
            }
        } else {
            // bind only calls this when duration is nonzero, so the division never uses a zero
            // duration.
            result = (progress.toFloat() / song.duration * 100).toInt()
            if (result > 0) {
                showProgress(holder, result)
            } else {
                hideProgress(holder)
            }
        }
    }

    private fun showProgress(holder: VideoViewHolder, progress: Int) {
        if (holder.progressBar != null) {
            holder.progressBar.progress = progress
            holder.progressBar.visibility = View.VISIBLE
        }
        if (holder.progressText != null) {
            // The percent is passed to the format string as text, not as a number.
            holder.progressText.text =
                CommonApp.getContext()
                    .getString(R.string.percent_complete, progress.toString())
            holder.progressText.visibility = View.VISIBLE
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getSong(position)
        return if (item is AdListItem) {
            // Ad items choose their own view type from the span count, which lets the factory
            // build a vertical or a grid ad layout.
            item.getItemType(layoutManager.spanCount)
        } else {
            if (layoutManager.spanCount == 1) listViewType else gridViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // GridVideoViewHolder extends VideoViewHolder, so grid rows take this branch too.
        if (holder is VideoViewHolder) {
            holder.bind(position)
        } else if (holder is AdViewHolder) {
            val adItem = getSong(position) as AdListItem
            holder.bind(adItem)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when {
            viewType == listViewType -> {
                VideoViewHolder(parent)
            }
            viewType == gridViewType -> {
                GridVideoViewHolder(parent)
            }
            else -> {
                // Ad holders get the orientation string and the screen name so that the factory
                // can build a matching ad layout.
                AdHolderFactory.create(
                    parent,
                    viewType,
                    if (layoutManager.spanCount == 1) "vertical" else "grid",
                    parent.context.getString(R.string.screen_video_list)
                )
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is VideoViewHolder) {
            val imageView = holder.thumbnailView
            // The Glide clear runs only when the thumbnail's context is an Activity that is still
            // alive, so Glide is never asked to work with a destroyed Activity.
            if (imageView.context is Activity) {
                if (isActivityAlive(imageView.context as Activity)) {
                    Glide.with(imageView)
                        .clear(imageView)
                }
            }
        }
    }

    /**
     * Negative positions, such as RecyclerView.NO_POSITION (-1), return null; positions past the
     * end throw from the list.
     */
    fun getSong(i: Int) = if (i >= 0) mDiffer.currentList[i] else null

    fun getCurrentList() = mDiffer.currentList

    /**
     * No refresh happens here; the new map is used at the next bind, for example after
     * setProgressMode or setSongs.
     */
    fun setProgressMap(progressMap: HashMap<Long, Long>?) {
        this.progressMap = progressMap
    }

    fun setProgressMode(progressMode: Int) {
        this.progressMode = progressMode
        // Every visible row is rebound, so each one runs bindProgress with the new mode.
        notifyDataSetChanged()
    }

    fun setSongs(songs: List<VideoSong>?) {
        this.songs = songs
        // Rebinding all rows updates both the checkbox state and the switch between checkbox and
        // options button.
        notifyDataSetChanged()
    }

    /**
     * The list is applied later by the differ, while adPositions is stored at once.
     */
    fun submitItems(
        videosList: List<ListItem?>?,
        adPositions: List<Int>?
    ) {
        mDiffer.submitList(
            ListUtils.normalize(
                videosList?.filterNotNull()
            ),
        )
        Logger.log(
            "INDEX_ISSUE",
            "existing ads ${this.adPositions} new ads $adPositions"
        )
        this.adPositions = adPositions
    }

    override fun getItemCount() = mDiffer.currentList.size

    /**
     * The class is open so the grid holder can reuse all of this binding with another layout.
     * Views found with !! must exist in every layout used, and nullable ones are skipped when they
     * are absent.
     */
    open inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.textViewVideoName)!!
        private val checkBox: CheckBox? = itemView.findViewById(R.id.tick)
        private val durationView: TextView = itemView.findViewById(R.id.textViewDuration)!!
        private val dateView: TextView? = itemView.findViewById(R.id.textViewDateAdded)

        val thumbnailView: ImageView = itemView.findViewById(R.id.videoThumbnail)!!
        private val favouriteView: ImageView? = itemView.findViewById(R.id.imageViewFavourite)
        private val sizeView: TextView? = itemView.findViewById(R.id.textViewSize)

        val progressBar: ProgressBar? = itemView.findViewById(R.id.progressBarVideo)
        val progressText: TextView? = itemView.findViewById(R.id.textViewProgress)

        private val downloadView: ImageView? =
            itemView.findViewById(R.id.downloadWhatsAppVideo)

        private val rowView: View? = itemView.findViewById(R.id.videoListItem)
        private val optionsView: ImageView? = itemView.findViewById(R.id.videoOptions)

        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.video_list_recycler_view_item, parent, false)
        )

        init {

            // This clips the thumbnail image to the view's outline shape.
            thumbnailView.clipToOutline = true

            // A single click listener serves all the clickable child views and tells them apart by
            // view id in onClick.
            val clickListener = ItemClickListener()
            favouriteView?.setOnClickListener(clickListener)
            downloadView?.setOnClickListener(clickListener)
            downloadView?.setOnLongClickListener(ItemLongClickListener())
            rowView?.setOnClickListener(clickListener)
            optionsView?.setOnClickListener(clickListener)
            checkBox?.setOnClickListener(clickListener)
            // An ad's root view does not get the row long-click handler.
            if (itemView !is AdView) {
                itemView.setOnLongClickListener(ItemLongClickListener())
            }
        }

        fun bind(position: Int) {
            val song = getSong(position) as VideoSong
            nameView.text = song.videoName

            dateView?.text = CommonApp.getContext()
                .getString(R.string.video_date_added_label, song.dateText)

            sizeView?.text = CommonApp.getContext()
                .getString(R.string.video_size_label, song.sizeText)

            // A zero duration hides the duration label and skips progress completely, so the
            // progress views keep whatever state the recycled row had.
            if (song.duration != 0L) {
                durationView.visibility = View.VISIBLE
                durationView.text = song.durationText
                bindProgress(song, this)
            } else {
                durationView.visibility = View.GONE
            }

            if (showFavourites) {
                // With showFavourites the heart is shown filled, otherwise it is hidden;
                // favouriteView must exist in the layout, or these lines throw.
                favouriteView!!.setImageResource(R.drawable.ic_filled_heart)
            } else {
                favouriteView!!.visibility = View.GONE
                favouriteView.setImageResource(R.drawable.ic_empty_heart)
            }

            if (!isEmptyList(songs)) {
                ViewVisibility.show(checkBox)
                ViewVisibility.hide(optionsView)
                // Selection uses equals on VideoSong to decide whether this row is checked.
                checkBox?.isChecked = songs!!.contains(song)
            } else {
                checkBox?.isChecked = false
                ViewVisibility.hide(checkBox)
                ViewVisibility.show(optionsView)
            }

            loadThumbnail(song, thumbnailView)

            ViewVisibility.setVisible(downloadView, song.showDownload)

        }

        inner class ItemClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                // adapterPosition is -1 while a layout update is pending, so such clicks do
                // nothing.
                val position = adapterPosition
                if (position >= 0) {
                    val song = getSong(position) as VideoSong?

                    listener ?: return
                    var musicPositionToSend = position

                    // Ads are mixed into the list, so skip the ones placed before this item
                    if (!isEmptyList(adPositions)) {
                        musicPositionToSend = position
                        // Example: ads at [2, 5] and a click at position 6 gives 6 - 2 = 4,
                        // because both ads lie before it; a click at position 3 gives 2.
                        adPositions!!.forEach { adPos ->
                            if (position > adPos) musicPositionToSend -= 1
                        }
                    }

                    // Clicks on views with any other id are ignored.
                    when (v.id) {

                        R.id.imageViewFavourite -> listener.onFavouriteChanged(
                            song!!,
                            !showFavourites
                        )

                        R.id.downloadWhatsAppVideo -> listener.onSongOptions(
                            song!!,
                            musicPositionToSend
                        )

                        R.id.videoListItem -> listener.onSongClick(
                            song!!,
                            musicPositionToSend
                        )

                        R.id.tick, R.id.videoOptions -> listener.onAddToPlaylist(
                            v,
                            song!!,
                            musicPositionToSend,
                            null
                        )
                    }


                }
            }
        }

        inner class ItemLongClickListener : View.OnLongClickListener {
            /**
             * Returns true for the two handled ids, which consumes the long press; any other view
             * returns false.
             */
            override fun onLongClick(v: View): Boolean {
                val position = adapterPosition
                if (position >= 0) {
                    val song = getSong(position) as VideoSong?

                    when (v.id) {
                        R.id.downloadWhatsAppVideo -> {
                            showToastRes(R.string.save_to_local)
                            return true
                        }

                        R.id.videoListItem -> {
                            // Without a listener, a long press on the row shows the same toast as
                            // the download button.
                            if (listener != null) {
                                listener.onSongRemoved(song!!)
                                return true
                            } else {
                                showToastRes(R.string.save_to_local)
                                return true
                            }
                        }
                    }
                }
                return false
            }
        }
    }

    /**
     * Reuses every binding of VideoViewHolder with the grid item layout; views missing from that
     * layout stay null and are skipped.
     */
    inner class GridVideoViewHolder : VideoViewHolder {
        constructor(parent: ViewGroup) : super(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.video_list_recycler_view_grid_item, parent, false)
        )
    }

}
