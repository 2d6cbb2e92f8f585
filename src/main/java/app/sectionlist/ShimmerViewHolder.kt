package app.sectionlist

/**
 * A ViewHolder showing a single shimmer page.
 */
class ShimmerViewHolder(binding: androidx.viewbinding.ViewBinding) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {
  /**
   * Held so SectionAdapter.p can reach the root ShimmerFrameLayout.
   */
  val binding: androidx.viewbinding.ViewBinding = binding
}
