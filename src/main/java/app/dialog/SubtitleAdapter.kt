/*
 * Only the selected position is kept. Each bind checks the radio button of that row, and a click
 * moves the selection and redraws the old and new rows, so exactly one button is checked.
 * selectedSubtitle needs a non-null array with at least one item.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.dorviren.musicophile.R
import com.quararia.opensubtitlesandroid.models.OpenSubtitleItem

/**
 * The online search results, one choice each (file name and language); the first is chosen until
 * the user picks another.
 */
class SubtitleAdapter(private val items: Array<OpenSubtitleItem>?) : RecyclerView.Adapter<SubtitleAdapter.Holder>() {
    private var selected = 0

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val choice: RadioButton = view.findViewById(R.id.subtitleChoice)!!
    }

    fun selectedSubtitle(): OpenSubtitleItem = items!![selected]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.subtitle_list_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items!![position]
        holder.choice.text = "${item.subFileName} (${item.languageName})"
        holder.choice.isChecked = position == selected
        holder.choice.setOnClickListener {
            // A holder that is being removed has no adapter position, so the click is ignored
            // rather than selecting -1.
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val previous = selected
            selected = holder.bindingAdapterPosition
            // Moving from row 0 to row 3 rebinds rows 0 and 3; clicking the row already chosen
            // rebinds it twice.
            notifyItemChanged(previous)
            notifyItemChanged(selected)
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0
}
