/*
 * Sets up the nested horizontal list for the outer row. Each new holder builds a fresh
 * MixesAdapter, copies styleConfig and expandedKeys into it once, and records it and its
 * RecyclerView on the outer adapter.
 */
package app.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.project.rbxproject.R

class RecentActivityViewHolder(val adapter: RecentActivityAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val recyclerView: RecyclerView = itemView.findViewById(R.id.spaceExpandedMixesRecyclerView)!!

    init {
        adapter.recyclerView = this.recyclerView
        adapter.recentActivityAdapter = MixesAdapter(adapter.viewAdapterUtility, adapter.resourceManager, adapter.subscriptionRepository)
        val nestedAdapter = adapter.recentActivityAdapter
        nestedAdapter.callback = adapter.styleConfig
        nestedAdapter.updateLockedMixes(adapter.expandedKeys)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false)
        recyclerView.setAdapter(adapter.recentActivityAdapter)
        recyclerView.isNestedScrollingEnabled = false
        // Without an animator, data swaps redraw at once and are not animated.
        recyclerView.setItemAnimator(null)
    }
}
