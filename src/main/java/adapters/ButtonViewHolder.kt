/*
 * Holds a row binding and, once at creation, makes a ClickHandler built from the adapter the
 * listener of its button.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import callbacks.ClickHandler
import app.ui.binding.BelreniaRowBinding

class ButtonViewHolder(adapter: BelreniaAdapter, val binding: BelreniaRowBinding) : RecyclerView.ViewHolder(binding.rootView) {
    init {
        val listener = ClickHandler(9, adapter)
        binding.button.setOnClickListener(listener)
    }
}
