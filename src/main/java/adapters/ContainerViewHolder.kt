/*
 * Holds a CardItemBinding row and a TagListAdapter reference for a RecyclerView list.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView

import app.ui.binding.CardItemBinding

internal class ContainerViewHolder(
    val adapter: TagListAdapter,
    val binding: CardItemBinding
) : RecyclerView.ViewHolder(binding.root) {
}
