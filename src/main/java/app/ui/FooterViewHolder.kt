/*
 * Holds one adapter row for a DashboardBinding whose root must be a ConstraintLayout, plus a
 * nullable label.
 */
package app.ui

import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.DashboardBinding
import androidx.recyclerview.widget.RecyclerView.ViewHolder as ItemViewHolder

class FooterViewHolder(
    val owner: MixesAdapter,
    val binding: DashboardBinding
) : ItemViewHolder(binding.root as ConstraintLayout) {
    var label: String? = null
}
