/*
 * Holds a title binding and the SectionAdapter whose titleBinding fills it.
 */
package app.sectionlist

class TitleViewHolder(adapter: SectionAdapter, binding: androidx.viewbinding.ViewBinding) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {
  val binding: androidx.viewbinding.ViewBinding = binding
  val parentAdapter: SectionAdapter = adapter
}
