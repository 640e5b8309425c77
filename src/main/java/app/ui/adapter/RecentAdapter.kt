/*
 * Binds a list of VideoSong items to rows showing the name and a Glide-loaded thumbnail. A row
 * click becomes a VideoFolderListener call with the whole list and the clicked position.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorviren.musicophile.R
import com.dorviren.musicophile.videolist.model.VideoSong
import listener.VideoFolderListener
import media.ListItem

/** The recent videos, newest first, in the horizontal list of the folder screen's recent section. */
class RecentAdapter(private val listener: VideoFolderListener) : RecyclerView.Adapter<RecentAdapter.RecentItemHolder>() {

    private var items: List<VideoSong> = emptyList()

    fun submitList(list: List<VideoSong>?) {
        // Null clears the list, and every submit redraws all rows, with no diffing.
        items = list ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentItemHolder =
        RecentItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.recent_video_item, parent, false))

    override fun onBindViewHolder(holder: RecentItemHolder, position: Int) {
        val song = items[position]
        holder.name.text = song.videoName
        Glide.with(holder.thumbnail).load(song.uri).into(holder.thumbnail)
    }

    inner class RecentItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.textRecentVideoName)!!
        val thumbnail: ImageView = view.findViewById(R.id.imageRecentThumbnail)!!

        init {
            view.setOnClickListener {
                // adapterPosition is -1 while the holder is detached or its item is being removed,
                // so such clicks are dropped.
                val position = adapterPosition
                // The listener receives a fresh copy of the items, so later submitList calls do
                // not change it.
                if (position >= 0) listener.onVideoClick(ArrayList<ListItem>(items), position)
            }
        }
    }
}
