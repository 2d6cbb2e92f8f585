/*
 * Hosts a nested list inside one row of a CategoryBeatListAdapter. It builds an ItemAdapter from
 * that parent's item binder, inflater and click handler and attaches it to the row's
 * nestedRecyclerView as a one-column grid.
 */
package adapters

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.sectionlist.ItemAdapter
import app.ui.DiffCallback
import com.project.rbxproject.R

class NestedListViewHolder(adapter: CategoryBeatListAdapter<*>, itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * The casts are unchecked, so a parent whose binder or click handler has other parameter types
     * fails only when they are called.
     */
    @Suppress("UNCHECKED_CAST")
    internal val nestedAdapter = ItemAdapter(
        bindItem = adapter.itemBinding as (ViewBinding, Any?, Int) -> Unit,
        inflater = adapter.itemInflater,
        onItemClick = adapter.onItemClick as (Any?) -> Unit,
        diffCallback = DiffCallback(4),
        headerBinder = null,
        colorBinder = null,
        itemFilter = null,
    )

    init {
        // The row layout must contain nestedRecyclerView, or the !! throws.
        val rv = itemView.findViewById<RecyclerView>(R.id.nestedRecyclerView)!!
        rv.layoutManager = GridLayoutManager(itemView.context, 1)
        rv.adapter = nestedAdapter
        rv.isNestedScrollingEnabled = false
        (rv.layoutManager as LinearLayoutManager).apply {
            isItemPrefetchEnabled = true
        }
    }
}
