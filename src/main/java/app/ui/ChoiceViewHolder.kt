/*
 * Holds one adapter row for a MultiVariantBinding whose rootView must be a ConstraintLayout, plus
 * nullable title and subtitle strings.
 */
package app.ui

import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.MultiVariantBinding
import androidx.recyclerview.widget.RecyclerView.ViewHolder as ItemViewHolder

class ChoiceViewHolder(
    val owner: MixesAdapter,
    val binding: MultiVariantBinding
) : ItemViewHolder(binding.rootView as ConstraintLayout) {
    var title: String? = null
    var subtitle: String? = null
}
