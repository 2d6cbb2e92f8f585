/*
 * Builds one feature preview section. It finds item_recyclerView and gives it a
 * FeatureLayoutManager set up with ModuloCalculator(0) and j1(0). It then attaches an
 * InsightCardAdapter made from the parent's item binder, inflater and click handler.
 */
package adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.nordeza.ui.ModuloCalculator
import app.ui.callbacks.RecyclerScrollListener
import com.project.rbxproject.R
import com.project.rbxproject.ui.custom.FeatureLayoutManager

class FeatureSectionHolder(val parent: FeaturePreviewAdapter<*>, itemView: View): RecyclerView.ViewHolder(itemView) {
    val recyclerView = itemView.findViewById<RecyclerView>(R.id.item_recyclerView)!!
    val adapter = InsightCardAdapter(parent.itemBinding, parent.itemInflater, parent.onItemClick)

    init {
        val context = itemView.context
        // Set up the ItemsRecyclerView here
        val layoutManager = FeatureLayoutManager().apply {
            moduloCalculator = ModuloCalculator(0)
            j1(0)
        }

        recyclerView.layoutManager = layoutManager

        recyclerView.adapter = adapter
        // Nested scrolling is off, so the inner list does not pass scroll events up to the outer
        // list.
        recyclerView.isNestedScrollingEnabled = false

        recyclerView.addOnScrollListener(RecyclerScrollListener(2, parent))
    }
}
