package app.picker

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CardItemBinding

/**
 * View holder for a [SectionedListAdapter] row.
 */
class FooterViewHolder(
    val adapter: SectionedListAdapter,
    val binding: CardItemBinding
) : RecyclerView.ViewHolder(binding.root)
