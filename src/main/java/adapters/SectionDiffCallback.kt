/*
 * Compares items for ListAdapter diffing, with kind choosing the item model it expects: 0 for
 * title strings and nested lists, 1 for Quote, 2 for BeatListItem, and anything else for
 * CategoryPage. Items of another type make the casts throw ClassCastException.
 */
package adapters

import androidx.recyclerview.widget.DiffUtil
import app.sound.model.Quote

class SectionDiffCallback(
    val kind: Int
) : DiffUtil.ItemCallback<Any>() {

    companion object {
        val listPayload = Any()
        val itemPayload = Any()
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when (kind) {
        0 -> when {
            oldItem is String && newItem is String -> oldItem == newItem
            // Any two lists count as the same row, so a changed nested list updates that row in
            // place instead of being removed and inserted.
            oldItem is List<*> && newItem is List<*> -> true
            else -> false
        }
        1 -> (oldItem as Quote).quoteText == (newItem as Quote).quoteText
        2 -> {
            val oldBeat = oldItem as BeatListItem
            val newBeat = newItem as BeatListItem
            when {
                oldBeat is HeaderItem && newBeat is HeaderItem -> oldBeat.title == newBeat.title
                oldBeat is PreMadeItem && newBeat is PreMadeItem -> oldBeat.beat.id == newBeat.beat.id
                oldBeat is CustomItem && newBeat is CustomItem -> oldBeat.beat.id == newBeat.beat.id
                oldBeat is PlaceholderItem && newBeat is PlaceholderItem -> oldBeat.token == newBeat.token
                else -> false
            }
        }
        else -> (oldItem as CategoryPage).title == (newItem as CategoryPage).title
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = when (kind) {
        0 -> oldItem == newItem
        1 -> (oldItem as Quote) == (newItem as Quote)
        2 -> (oldItem as BeatListItem) == (newItem as BeatListItem)
        else -> (oldItem as CategoryPage) == (newItem as CategoryPage)
    }

    override fun getChangePayload(oldItem: Any, newItem: Any): Any? = when (kind) {
        0 -> when {
            oldItem is List<*> && newItem is List<*> -> listPayload
            else -> null
        }
        // The casts only assert the Quote type; every changed Quote gets itemPayload, so the
        // change is bound with a payload rather than with none.
        1 -> {
            oldItem as Quote
            newItem as Quote
            itemPayload
        }
        else -> super.getChangePayload(oldItem, newItem)
    }
}
