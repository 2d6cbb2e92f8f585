/*
 * Shows a row of tag chips and keeps the selection inside the items themselves through their
 * isSelected flags. The type fixed at construction picks the holder class for every row and is
 * passed on to each row's BeatMenuClickListener. selectTag flips the flags and notifies only rows
 * whose look can change, and setSelectedCategory wraps it and returns a position to scroll to.
 * bindTag draws each chip from its flag.
 */
package adapters

import androidx.core.content.ContextCompat as ColorResolver
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder as ItemViewHolder
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.sound.model.SoundChipItem
import app.ui.binding.CardItemBinding
import com.google.android.material.card.MaterialCardView

/**
 * The list is not replaced, but selectTag changes its items' isSelected flags in place.
 */
class TagListAdapter (
    val items: List<SoundChipItem>,
    val context: Context,
    private val type:Int,
    ) : RecyclerView.Adapter<ItemViewHolder>() {

    override fun getItemCount() = items.size
    private var selectedTag: Any? = null

    /** What the sounds screen would keep of a picked tag; a row's click reaches the screen through musicChipClickListener. */
    @set:JvmName("assignTagListener")
    var tagListener: ((String) -> Unit)? = null

    /** The sounds screen's holder of the music tag listener (BeatMenuClickListener reads its payload). */
    var musicChipClickListener: Any? = null

    fun setTagListener(listener: (String) -> Unit) {
        tagListener = listener
    }

    /**
     * Writes tagListener, the same field setTagListener writes, so whichever of the two runs last
     * is kept.
     */
    fun setMusicChipClickListener(listener: (String) -> Unit) {
        tagListener = listener
    }

    /** Selects [tag] (nothing when null) and returns the position to scroll to: the selected tag, else 0. */
    fun setSelectedCategory(tag: String?): Int {
        // A null tag leaves the current selection as it is.
        if (tag != null) selectTag(tag)
        // With nothing selected indexOfFirst gives -1, which becomes 0; with several matches the
        // first wins.
        return items.indexOfFirst { it.isSelected }.coerceAtLeast(0)
    }
    /**
     * Selects only items whose tagKey equals tagName. Rows that end up selected or were selected
     * before are notified to redraw.
     */
    fun selectTag(tagName: String) {
        // Switching from A to B notifies A, now unselected, and B, now selected; a name matching
        // no tagKey clears every flag and still notifies the old row.
        for (s in items.indices) {
            val wasSelected = items[s].isSelected
            items[s].isSelected = (items[s].tagKey == tagName)
            if(items[s].isSelected || wasSelected){
                notifyItemChanged(s)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = CardItemBinding.inflate(inflater, parent)
        // The choice follows the adapter's type, not viewType, so all rows share one holder class.
        when((type)){
            0 -> {return TagViewHolder(this, binding)}
            else ->  {return ContainerViewHolder(this, binding)}
        }

    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when((type)){
            0->{
                holder as TagViewHolder
                bindTag(holder.binding, holder.adapter, position, 0)

            }
            else->{
                holder as ContainerViewHolder
                bindTag(holder.binding, holder.adapter, position, 1)
            }
        }

    }

    private fun bindTag(
        binding: CardItemBinding,
        adapter: TagListAdapter,
        position: Int,
        type: Int
    ) {
        val item = items[position]
        (binding.secondView as TextView).text = adapter.context.getString(item.labelRes)
        // Selected chips get a filled background and a stroke; unselected ones get a transparent
        // (0) background and a stroke in the selected background's colour resource.
        if (item.isSelected) {
            (binding.secondView as TextView).setTextColor(ColorResolver.getColor(adapter.context, 2131100737))
            (binding.firstView as MaterialCardView).setCardBackgroundColor(ColorResolver.getColor(adapter.context, 2131100785))
            (binding.firstView as MaterialCardView).setStrokeColor(ColorResolver.getColor(adapter.context, 2131100787))
        } else {
            (binding.secondView as TextView).setTextColor(ColorResolver.getColor(adapter.context, 2131100764))
            (binding.firstView as MaterialCardView).setCardBackgroundColor(0)
            (binding.firstView as MaterialCardView).setStrokeColor(ColorResolver.getColor(adapter.context, 2131100785))
        }
        (binding.firstView as MaterialCardView).setOnClickListener(
            BeatMenuClickListener(adapter, position, item,type)
        )
    }
}
