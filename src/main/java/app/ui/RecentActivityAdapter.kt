/*
 * Shows recent activity as a single outer row whose holder hosts a horizontal MixesAdapter. The
 * holder creates that inner adapter and stores it here, so recentActivityAdapter can only be used
 * after the first onCreateViewHolder. Each bind pushes the first five items and the current user,
 * label and expanded state into it.
 */
package app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.nordeza.ui.NordezaCardBinder
import app.popularity.SoundLibrary
import app.recentactivity.RecentActivityEntry
import app.repository.SubscriptionRepository
import app.ui.callbacks.HomeFragmentClickHandler

class RecentActivityAdapter(
    val viewAdapterUtility: NordezaCardBinder,
    val resourceManager: SoundLibrary,
    val subscriptionRepository: SubscriptionRepository
) : RecyclerView.Adapter<RecentActivityViewHolder>() {
    var label: String? = null
    var expanded: Boolean = false
    lateinit var recentActivityAdapter: MixesAdapter
    var items: List<RecentActivityEntry> = emptyList()
    var recyclerView: RecyclerView? = null
    var userId: String? = null
    var expandedKeys: Set<String> = emptySet()
    var styleConfig: HomeFragmentClickHandler? = null

    override fun getItemCount(): Int {
        // There is one row when anything is there to show and none when the list is empty; the
        // inner adapter counts the entries themselves.
        return if (items.isNotEmpty()) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActivityViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(com.project.rbxproject.R.layout.item_recycler_view, parent, false)
        return RecentActivityViewHolder(this, itemView)
    }

    override fun onBindViewHolder(holder: RecentActivityViewHolder, position: Int) {
        // Caps the inner list at five entries; shorter lists pass unchanged.
        val limitedItems = items.take(5)
        val viewHolder = holder

        viewHolder.adapter.recentActivityAdapter.updateData(limitedItems,
            viewHolder.adapter.userId,
            viewHolder.adapter.label,
            viewHolder.adapter.expanded,
            viewHolder.recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }
}
