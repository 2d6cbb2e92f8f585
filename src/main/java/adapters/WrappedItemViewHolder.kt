/*
 * Keeps a page binding with the adapter whose stored bind function binds it.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class WrappedItemViewHolder(val adapter: InsightCardAdapter, val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
