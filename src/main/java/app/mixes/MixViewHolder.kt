package app.mixes

import app.common.FragmentRef
import androidx.recyclerview.widget.RecyclerView
import app.audio.DispatchingClickListener
import databinding.ItemMixBinding

/**
 * Holds the binding for a single row and sets a click listener on the whole row.
 */
class MixViewHolder(
    val binding: ItemMixBinding,
    delegate: FragmentRef?
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // Attached once when the holder is built, so it stays in place when the row is rebound to
        // new data.
        binding.root.setOnClickListener(DispatchingClickListener(this, 22, delegate))
    }
}
