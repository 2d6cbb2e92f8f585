/*
 * RecyclerView holder for a ShimmerListItemBinding, whose root, cast to TextView, is the item
 * view.
 */
package app.picker

import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.ui.binding.ShimmerListItemBinding

class BindingHolder(val binding: ShimmerListItemBinding) : RecyclerView.ViewHolder(binding.rootLayout as TextView) {
}
