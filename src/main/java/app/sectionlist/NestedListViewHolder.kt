/*
 * Hosts one nested RecyclerView inside a SectionAdapter row. It builds the row's ItemAdapter from
 * the parent's configuration, then sets the layout direction, the shared view pool and the view
 * cache size, and adds a scroll listener only when scroll saving is on.
 */
package app.sectionlist

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.RecyclerScrollListener

class NestedListViewHolder(adapter: SectionAdapter, view: View) : RecyclerView.ViewHolder(view) {
  val parentAdapter: SectionAdapter
  val itemAdapter: ItemAdapter
  val recyclerView: RecyclerView

  init {
    parentAdapter = adapter

    recyclerView = view.findViewById<RecyclerView>(2131361997)!!
    val recyclerView = recyclerView
    val context = view.context

    // The parent's footerBinder becomes the inner colorBinder, and its headerBinder becomes the
    // inner placeholder inflater.
    this.itemAdapter = ItemAdapter(
        adapter.itemBinding,
        adapter.itemInflater,
        adapter.onItemClick,
        adapter.innerDiffCallback,
        adapter.headerBinder,
        adapter.footerBinder,
        adapter.itemFilter,
    )

    if (adapter.isHorizontal) {
      recyclerView.layoutManager = LinearLayoutManager(
        context,
        LinearLayoutManager.HORIZONTAL, false
      )
    } else {
      recyclerView.layoutManager = LinearLayoutManager(
        context,
        LinearLayoutManager.VERTICAL, false
      )
      // Vertical lists drop left and right padding but keep top and bottom padding.
      recyclerView.setPadding(0, recyclerView.paddingTop, 0, recyclerView.paddingBottom)
    }
    recyclerView.adapter = itemAdapter
    // This pool is shared with every nested list of the same SectionAdapter.
    recyclerView.setRecycledViewPool(adapter.recycledViewPool)
    recyclerView.setNestedScrollingEnabled(false)
    (recyclerView.layoutManager as LinearLayoutManager).isItemPrefetchEnabled = false
    recyclerView.setItemViewCacheSize(20)

    // False by default (DEFAULT scroll state or empty sectionKey), so no listener is added then.
    if (adapter.shouldRestoreScroll()) {
      recyclerView.addOnScrollListener(
        RecyclerScrollListener(4, adapter)
      )
    }
  }
}
