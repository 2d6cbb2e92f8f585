/*
 * Keeps one inner row's binding and its ItemAdapter, and attaches a DispatchingClickListener to
 * the row.
 */
package app.sectionlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.audio.DispatchingClickListener

class ItemViewHolder(adapter: ItemAdapter, binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
  val binding: ViewBinding = binding
  val adapter: ItemAdapter = adapter

  init {
    // Uses the child with this ID when the layout has one, otherwise the row root.
    val clickTarget = binding.root.findViewById<View>(2131362143) ?: binding.root
    clickTarget.setOnClickListener(DispatchingClickListener(this, 14, adapter))
  }
}
