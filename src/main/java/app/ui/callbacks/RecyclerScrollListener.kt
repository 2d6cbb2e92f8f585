package app.ui.callbacks

import androidx.recyclerview.widget.RecyclerView
import adapters.ExploreInsightsAdapter
import adapters.FeaturePreviewAdapter
import app.sectionlist.SectionAdapter
import com.project.rbxproject.ui.fragments.AllQuotesFragment

/**
 * Scroll listener shared by several owners.
 * [kind] selects the branch in onScrolled; [target] is the owner.
 */
internal class RecyclerScrollListener(
    val kind: Int,
    val target: Any,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) { when (kind) {
        0 -> { (target as AllQuotesFragment).updateScrollOffset(dy)
        } 
        // When the layout manager is missing or returns no state, nothing is saved for this key.
        2 -> { recyclerView.layoutManager?.onSaveInstanceState()?.let { state ->
            // Per-key scroll memory on the adapter; each section keeps its own position.
            (target as FeaturePreviewAdapter<*>).scrollState.saveState((target).sectionKey, state) }
        } 
        3 -> { recyclerView.layoutManager?.onSaveInstanceState()?.let { state ->
            // Per-key scroll memory on the adapter; each section keeps its own position.
            (target as ExploreInsightsAdapter).scrollState.saveState((target).sectionKey, state) }
        } 
        else -> { recyclerView.layoutManager?.onSaveInstanceState()?.let { state ->
            // Per-key scroll memory on the adapter; each section keeps its own position.
            (target as SectionAdapter).scrollState.save((target).sectionKey, state) }
        } 
    } }
}
