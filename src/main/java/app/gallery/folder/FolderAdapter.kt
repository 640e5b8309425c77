/*
 * Backs a RecyclerView list of image folders: each row shows a folder's cover thumbnail, name,
 * item count and a tick when that folder is in the selected list. The caller pushes the rows in
 * with setFolders and the selection with setSelectedFolders or updateSelectedFolder. The inner
 * FolderViewHolder reads both lists from the adapter at bind time and at click time. Thumbnails
 * load through the injected Glide RequestManager and are cleared when a row is recycled. Clicks
 * and long clicks are passed back through FolderClickListener with the folder and its adapter
 * position.
 */
package app.gallery.folder

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import app.gallery.model.ImagesFolder
import app.util.MediaHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import media.ListItem

class FolderAdapter(
    private val adapterListener: FolderClickListener,
    private val glide: RequestManager
) : RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {
    /**
     * Null until setFolders is first called, so getItemCount reports 0 and nothing is bound before
     * then.
     */
    private var folders: List<ListItem>? = null
    private var selectedFolders: List<ImagesFolder>? = null
    private var selectedIndex = 0

    fun setFolders(folders: List<ListItem>) {
        this.folders = folders
        notifyDataSetChanged()
    }

    fun setSelectedFolders(selectedVideoFolders: List<ImagesFolder>) {
        selectedFolders = selectedVideoFolders
        notifyDataSetChanged()
    }

    /**
     * Unlike setSelectedFolders, only the row at position is rebound. Any other row whose tick
     * should change keeps its old tick until it is bound again, so position must be the adapter
     * position of the row whose selection changed.
     */
    fun updateSelectedFolder(selectedFolders: List<ImagesFolder>, position: Int) {
        this.selectedFolders = selectedFolders
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return if (folders != null) folders!!.size else 0
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(if (viewType == 0) R.layout.layout_folder_unselected else R.layout.layout_folder_unselected, parent, false)
        return FolderViewHolder(adapterListener, view)
    }

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        // Guards against binding before data arrives. Entries that are not ImagesFolder are not
        // bound, so such a row keeps whatever its recycled holder last showed.
        if (folders == null || folders!!.isEmpty()) return
        val `object` = folders!![position]
        if (`object` is ImagesFolder) {
            holder.bind(`object`)
        }
    }

    override fun onViewRecycled(holder: FolderViewHolder) {
        super.onViewRecycled(holder)
        // Clears the Glide request so a reused row neither shows nor later receives the previous
        // folder's cover.
        holder.clearThumbnail()
    }

    /**
     * Inner so the holder reads the adapter's current folders and selectedFolders lists rather
     * than copies taken at bind time.
     */
    inner class FolderViewHolder constructor(
        private val listener: FolderClickListener,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {
        private val nameView: TextView = itemView.findViewById(R.id.dir_name)!!
        private val countView: TextView = itemView.findViewById(R.id.photo_count)!!
        private val thumbnailView: ImageView = itemView.findViewById(R.id.dir_thumbnail)!!
        private val tickView: ImageView = itemView.findViewById(R.id.tick)!!

        init {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
        }

        /**
         * A non-null uri loads a center-cropped cover, with a preview at 20% of the size shown
         * first. A null uri clears any earlier request so the view does not keep another folder's
         * image.
         */
        private fun loadThumbnail(uri: Uri?) {
            uri?.let {
                glide.load(uri).apply(RequestOptions().centerCrop())
                    .thumbnail(0.2f)
                    .into(thumbnailView)
                return
            }
            glide.clear(thumbnailView)
        }

        fun bind(imagesFolder: ImagesFolder) {
            loadThumbnail(imagesFolder.coverUri)
            nameView.text = imagesFolder.folderName
            countView.text = imagesFolder.count.toString()
            // The tick follows the selection list's contains check, so it matches by ImagesFolder
            // equality, not by position. It is shown only when isEmptyList reports false and the
            // folder is in the list.
            if (!MediaHelper.isEmptyList(selectedFolders) && selectedFolders!!.contains(
                    imagesFolder
                )
            )
                tickView!!.visibility = View.VISIBLE
            else
                tickView!!.visibility = View.GONE
        }

        /**
         * The position checks skip clicks whose adapterPosition is stale or -1 after a data change,
         * but the cast still throws if that entry is not an ImagesFolder.
         */
        override fun onClick(v: View) {
            // A click is reported only when the clicked view has the folder_item id.
            if (v.id == R.id.folder_item) {
                if (folders != null) {
                    if (adapterPosition >= 0 && folders!!.size > adapterPosition) {
                        listener.onFolderClick(
                            folders!![adapterPosition] as ImagesFolder,
                            adapterPosition
                        )
                    }
                }
            }
        }

        /**
         * Long clicks whose adapterPosition is stale or -1 are skipped, and the long click is
         * always reported as consumed.
         */
        override fun onLongClick(v: View): Boolean {
            val position = adapterPosition
            if (v.id == R.id.folder_item && folders != null && position >= 0 && position < folders!!.size) {
                listener.onFolderLongClick(
                    folders!![position] as ImagesFolder,
                    position
                )
            }
            return true
        }

        /**
         * Clears through Glide.with on the view rather than through the injected manager. It is
         * called from onViewRecycled.
         */
        fun clearThumbnail() {
            Glide.with(
                thumbnailView
            ).clear(thumbnailView)
        }
    }

    /**
     * Implemented by the owner of the list. Both calls receive the folder and the adapter position
     * it had when the row was clicked.
     */
    interface FolderClickListener {
        fun onFolderClick(imagesFolder: ImagesFolder, position: Int)
        fun onFolderLongClick(imagesFolder: ImagesFolder, position: Int)
    }
}
