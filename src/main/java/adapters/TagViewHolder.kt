/*
 * Row holder used when TagListAdapter's type is 0, keeping its binding and owning adapter for
 * binding and clicks.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView.ViewHolder as ItemViewHolder
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.CardItemBinding

class TagViewHolder(val adapter: TagListAdapter, val binding: CardItemBinding) : ItemViewHolder(binding.container as ConstraintLayout)
