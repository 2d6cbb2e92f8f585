package app.picker

import recycler.ItemViewHolder
import android.widget.TextView
import app.ui.binding.ShimmerListItemBinding

/**
 * The binding's root layout must be a TextView, or construction throws.
 */
class BindingHolder(val binding: ShimmerListItemBinding) : ItemViewHolder(binding.rootLayout as TextView) {
}
