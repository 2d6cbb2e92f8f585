package app.sectionlist

/**
 * A ViewHolder showing a single shimmer page.
 */
class ShimmerViewHolder(binding: e2.a_2) : Q1.y0_2(binding.a()) {
  /**
   * Held so SectionAdapter.p can reach the root ShimmerFrameLayout.
   */
  val binding: e2.a_2 = binding
}
