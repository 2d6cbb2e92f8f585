/*
 * Holds one adapter row for a PictureGridCardBinding whose root must be a ConstraintLayout, with a
 * summary that starts null.
 */
package app.ui

import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.PictureGridCardBinding
import androidx.recyclerview.widget.RecyclerView.ViewHolder as ItemViewHolder

class SummaryViewHolder(
    val owner: MixesAdapter,
    val binding: PictureGridCardBinding
) : ItemViewHolder(binding.root as ConstraintLayout) {
    var summary: String? = null
}
