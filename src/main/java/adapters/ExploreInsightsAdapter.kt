/*
 * Shows an explore section as a RecyclerView list whose rows are a shimmer placeholder, a title
 * string, or a horizontally scrolling nested list. getItemViewType picks a row kind from each
 * item's runtime type, onCreateViewHolder builds the matching holder, and onBindViewHolder fills
 * it: a title goes to titleBinding, and a list or a KeyedTargetEvent goes to the holder's nested
 * adapter. Outer items are diffed off the main thread through AsyncDifferConfig with the given
 * SectionDiffCallback. When a nested row is recycled, its layout manager state is saved into the
 * view model under sectionKey.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.ExploreItemBinder
import app.ui.callbacks.ExploreItemBinder2
import app.ui.callbacks.InsightCardBindingInflater
import app.ui.callbacks.ShimmerInsightCardInflater
import app.ui.callbacks.ShimmerTitleAndViewAllTvInflater3
import app.ui.callbacks.TitleAndViewAllTvInflater4
import com.facebook.shimmer.ShimmerFrameLayout
import app.sectionlist.GenericItemViewHolder
import app.sectionlist.KeyedTargetEvent
import app.sectionlist.ScrollStateDefaults
import androidx.recyclerview.widget.AsyncDifferConfig
import app.tasks3.DispatchRunnable
import app.util2.NumberFormatter
import app.viewmodel.ExploreViewModel

class ExploreInsightsAdapter(
    val titleBinding: ExploreItemBinder,
    val itemBinding: ExploreItemBinder2,
    val scrollState: ExploreViewModel,
    diffCallback: SectionDiffCallback,
    val itemDiffCallback: SectionDiffCallback?
) : ListAdapter<Any, RecyclerView.ViewHolder>(
    AsyncDifferConfig.Builder<Any>(diffCallback).build()
) {
    val showPlaceholders: Boolean = true
    val titleInflater = TitleAndViewAllTvInflater4
    val itemInflater = InsightCardBindingInflater
    val sectionKey: String = "explore_insights"
    val headerInflater = ShimmerInsightCardInflater
    val shimmerInflater = ShimmerTitleAndViewAllTvInflater3

    companion object {
        private const val TYPE_TITLE     = 0
        private const val TYPE_ITEMS     = 1
        private const val TYPE_PAGING    = 2
        private const val TYPE_SHIMMER   = 3
    }

    /**
     * The list starts as a shimmer row followed by a KeyedTargetEvent of 5, so before real data
     * arrives onBindViewHolder fills the nested row with five GenericItemViewHolder placeholders.
     */
    init {
        submitList(listOf(ScrollStateDefaults.PLACEHOLDER, KeyedTargetEvent(5)))
    }

    /**
     * The PLACEHOLDER test comes first and uses equality, so it wins over the type checks, and
     * anything unmatched falls back to TYPE_ITEMS.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item == ScrollStateDefaults.PLACEHOLDER -> TYPE_SHIMMER
            item is KeyedTargetEvent -> TYPE_PAGING
            item is String -> TYPE_TITLE
            item is List<*> -> TYPE_ITEMS
            else -> TYPE_ITEMS
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_TITLE -> SectionHolder(
                this,
                titleInflater(layoutInflater, parent, false)
            )
            // Nested-list rows and paging rows share one holder type, so RecyclerView may reuse a
            // holder built for a KeyedTargetEvent row to bind a real list.
            TYPE_ITEMS, TYPE_PAGING -> ScrollableSectionHolder(
                this,
                layoutInflater.inflate(
                    2131558557,
                    parent,
                    false
                )
            )
            TYPE_SHIMMER -> BindingHolder(
                shimmerInflater(layoutInflater, parent, false)
            )
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (val item = getItem(position)) {
            ScrollStateDefaults.PLACEHOLDER -> {
                val root = (holder as BindingHolder).binding.root as? ShimmerFrameLayout
                root?.startShimmer()
            }
            is String -> {
                val h = holder as SectionHolder
                h.section.titleBinding.invoke(h.binding, item as String)
            }
            is List<*> -> {
                val vh = holder as ScrollableSectionHolder
                // ListAdapter runs the commit callback passed with the list only after the nested
                // differ has applied that list.
                @Suppress("UNCHECKED_CAST")
                vh.adapter.submitList(
                    item as List<Any>,
                    DispatchRunnable(vh.section, 14, vh)
                )
            }
            is KeyedTargetEvent -> {
                val vh = holder as ScrollableSectionHolder
                // Rebuild the placeholder row when the loaded item count differs from the marker's count
                val remaining = vh.adapter.let { adapter ->
                    val count = adapter.currentList.count { it is GenericItemViewHolder }
                    item.kind - count
                }
                if (remaining != 0) {
                    vh.adapter.submitList(
                        List(item.kind) { GenericItemViewHolder }
                    )
                }
            }
            else -> {}
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Only nested-list holders have scroll state, and a null saved state, as when there is no
        // layout manager, skips the save.
        if (holder is ScrollableSectionHolder) {
            holder.let { vh ->
                // Keep the horizontal scroll position of this section
                val savedState = vh.recyclerView
                    .layoutManager
                    ?.onSaveInstanceState()
                savedState?.let {
                    vh.section.scrollState.saveState(
                        vh.section.sectionKey,
                        it
                    )
                }
            }
        }
    }
}
