package app.sectionlist

class TitleViewHolder(adapter: SectionAdapter, binding: e2.a_2) : Q1.y0_2(binding.a()) {
  val binding: e2.a_2 = binding
  /**
   * SectionAdapter.p binds titles through this adapter's titleBinding.
   */
  val parentAdapter: SectionAdapter = adapter
}
