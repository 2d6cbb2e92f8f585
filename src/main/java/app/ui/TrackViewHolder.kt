/*
 * Holds one adapter row for a MultiVariantBinding, passing its rootView without a cast, plus
 * nullable title and subtitle.
 */
package app.ui

import app.ui.binding.MultiVariantBinding
import androidx.recyclerview.widget.RecyclerView.ViewHolder as ItemViewHolder

class TrackViewHolder(
    val owner: MixesAdapter,
    val binding: MultiVariantBinding
) : ItemViewHolder(binding.rootView) {
    var title: String? = null
    var subtitle: String? = null
}
