/*
 * Wraps an item binding and routes root clicks through a DispatchingClickListener holding the
 * adapter, 13 and this holder.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.audio.DispatchingClickListener

class ClickableItemHolder(val adapter: InsightCardAdapter, val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener(DispatchingClickListener(adapter, 13, this))
    }
}
