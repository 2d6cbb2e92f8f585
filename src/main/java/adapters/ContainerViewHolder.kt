package adapters

import Q1.y0_2

import app.ui.binding.CardItemBinding

/**
 * Holds only the adapter and binding; all binding is done elsewhere.
 */
internal class ContainerViewHolder(
    val adapter: TagListAdapter,
    val binding: CardItemBinding
) : y0_2(binding.root) {
}
