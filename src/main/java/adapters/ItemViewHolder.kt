/*
 * Pairs a row's view binding with the CategoryBeatListAdapter that owns it.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class ItemViewHolder(
    internal val parentAdapter: CategoryBeatListAdapter<*>,
    val binding: ViewBinding
) : RecyclerView.ViewHolder(binding.root)
