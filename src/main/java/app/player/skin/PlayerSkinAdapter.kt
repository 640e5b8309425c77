/*
 * Shows a list of PlayerSkin entries in a RecyclerView, binding each to a CardView row with a
 * portrait, name, premium badge and lock icon. The selection lives in currentPlayerSkinIndex,
 * which the adapter and its inner ViewHolder share. A tap stores the tapped position, reports that
 * skin to the listener, then rebinds every row so only the row at that index shows selectView.
 * Glide loads portraits while binding and clears them when a row is recycled.
 */
package app.player.skin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorviren.musicophile.R
import com.dorviren.musicophile.player.skin.model.PlayerSkin
import app.util.MediaHelper
import app.extensions.ViewVisibility

/**
 * RecyclerView adapter to show available PlayerSkins.
 *
 * @param playerSkins PlayerSkin list to be available.
 * @param playerSkinAdapterListener Interface used to notify click on the skin.
 * @param currentPlayerSkinIndex Index of the current selected skin.
 */
class PlayerSkinAdapter(

    private val playerSkins: List<PlayerSkin>,
    private val playerSkinAdapterListener: PlayerSkinAdapterListener,
    private var currentPlayerSkinIndex: Int

) : RecyclerView.Adapter<PlayerSkinAdapter.ViewHolder>() {

    /**
     * Inner so the click handler can write currentPlayerSkinIndex and call notifyDataSetChanged on
     * the enclosing adapter.
     */
    inner class ViewHolder(private val rootView: CardView) : RecyclerView.ViewHolder(rootView),
        View.OnClickListener {

        /**
         * Views are looked up once per holder, and the !! makes a layout without any of these ids
         * fail when the holder is created.
         */
        val skinView: ImageView = itemView.findViewById<ImageView>(R.id.skinView)!!
        val selectView: View = itemView.findViewById<View>(R.id.selectView)!!
        val skinNameView: TextView = itemView.findViewById<TextView>(R.id.skinName)!!
        val premiumView: TextView = itemView.findViewById<TextView>(R.id.premium)!!
        val lockView: ImageView = itemView.findViewById<ImageView>(R.id.lock)!!

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val position = absoluteAdapterPosition
            // NO_POSITION means the holder is no longer tied to an item, for example while it is
            // being removed, and using it as an index into playerSkins would throw.
            if (position == RecyclerView.NO_POSITION) return
            currentPlayerSkinIndex = position
            playerSkinAdapterListener.onPlayerSkinSelected(playerSkins[position])
            // A full refresh is used because both the previously selected row and the new one must
            // change their selectView visibility.
            notifyDataSetChanged()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.player_skin_recycler_view_item, parent, false) as CardView
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val skin = playerSkins[position]

        // Rows are reused, so each bind sets every visibility both ways rather than only showing
        // views.
        ViewVisibility.setVisible(holder.selectView, position == currentPlayerSkinIndex)

        Glide.with(holder.itemView.context)
            .load(skin.portraitResourceId)
            .into(holder.skinView)

        holder.skinNameView.text = skin.skinName
        ViewVisibility.setVisible(holder.premiumView, skin.isPremium)
        ViewVisibility.setVisible(holder.lockView, !skin.isUnlocked)

    }

    override fun getItemCount(): Int {
        return if (MediaHelper.isEmptyList(playerSkins)) 0 else playerSkins.size
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Cancels any pending portrait load so a reused holder does not receive an image meant for
        // an earlier skin.
        Glide.with(holder.itemView).clear(holder.skinView)
    }

    /**
     * Interface to notify when a PlayerSkin is selected.
     */
    interface PlayerSkinAdapterListener {

        /**
         * Notifies a PlayerSkin is selected.
         *
         * @param playerSkin Selected skin.
         */
        fun onPlayerSkinSelected(playerSkin: PlayerSkin)

    }

}
