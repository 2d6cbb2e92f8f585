/*
 * Shows itemCount blank placeholder rows whose bind does nothing, so the rows differ only in how
 * many there are.
 */
package app.quote.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ShimmerPlaceholderBinding

class ShimmerAdapter : RecyclerView.Adapter<AddToThisSessionHandler>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddToThisSessionHandler {
        val binding = ShimmerPlaceholderBinding.inflate(
            LayoutInflater.from(parent.context), parent,
            false
        )
        return AddToThisSessionHandler(binding.root)
    }

    override fun onBindViewHolder(holder: AddToThisSessionHandler, position: Int) {}
    /**
     * This reads the public field, which callers set directly.
     */
    override fun getItemCount() = itemCount

    /**
     * Setting this does not notify the RecyclerView; a notify call must follow.
     */
    @JvmField
    var itemCount: Int = 0
}
