package adapters

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MultiVariantBinding

class SessionItemViewHolder(
    val adapter: SessionItemAdapter,
    val binding: MultiVariantBinding
) : RecyclerView.ViewHolder(binding.root) {

    // Track whether blur has been applied to avoid duplicate setup.
    var blurApplied = false
}
