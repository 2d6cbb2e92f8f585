package app.mixes

import A3.FragmentRef
import Q1.ItemViewHolder
import app.audio.DispatchingClickListener
import app.ui.binding.CategoriesViewModelState

/**
 * Holds the binding for a single row and sets a click listener on the whole row.
 */
class MixViewHolder(
    val binding: CategoriesViewModelState,
    delegate: FragmentRef
) : ItemViewHolder(binding.root) {

    init {
        // Attached once when the holder is built, so it stays in place when the row is rebound to
        // new data.
        binding.root.setOnClickListener(DispatchingClickListener(this, 22, delegate))
    }
}
