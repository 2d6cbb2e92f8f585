/*
 * Sets up one insights section: a nested InsightCardAdapter built from the section's binder,
 * inflaters and diff callback. It sits in a LinearLayoutManager whose orientation depends on the
 * section, and a RecyclerScrollListener with the section is attached last.
 */
package adapters

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.DiffCallback
import app.ui.callbacks.RecyclerScrollListener
import com.project.rbxproject.R

class ScrollableSectionHolder(val section: ExploreInsightsAdapter, itemView: View): RecyclerView.ViewHolder(itemView) {
    val recyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_view)!!
    val adapter = InsightCardAdapter(
        section.itemBinding,
        itemDiffCallback = section.itemDiffCallback ?: DiffCallback(4),
        itemInflater = section.itemInflater,
        headerInflater = section.headerInflater
    )
    init {
        // Stable ids select a horizontal list; otherwise the list is vertical, with side padding
        // removed and a bottom padding of 24 px.
        if (section.hasStableIds()) {
            recyclerView.layoutManager =
                LinearLayoutManager(itemView.context,
                    LinearLayoutManager.HORIZONTAL, false)
        } else {
            recyclerView.apply {
                layoutManager = LinearLayoutManager(itemView.context,
                    LinearLayoutManager.VERTICAL, false
                )
                setPadding(0, getPaddingTop(), 0, 24)
            }
        }
        recyclerView.apply {
            adapter = this@ScrollableSectionHolder.adapter
            isNestedScrollingEnabled = false
        }
        // The cast holds because both branches set a LinearLayoutManager.
        val lm = recyclerView.layoutManager as LinearLayoutManager
        lm.isItemPrefetchEnabled = true
        recyclerView.addOnScrollListener(RecyclerScrollListener(3, section))
    }
}
