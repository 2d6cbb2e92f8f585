/*
 * Keeps one adapter row for a DashboardBinding; its root is cast to ConstraintLayout, and label
 * starts null.
 */
package app.ui

import app.ui.binding.DashboardBinding
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView.ViewHolder as ItemViewHolder

class HeaderViewHolder(
    val owner: MixesAdapter,
    val binding: DashboardBinding
) : ItemViewHolder(binding.root as ConstraintLayout) {
    var label: String? = null
}
