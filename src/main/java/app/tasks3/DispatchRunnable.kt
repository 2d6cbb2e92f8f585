/*
 * Holds a target, an integer kind and an argument, and chooses its work by kind only when run() is
 * called: notify an insight card adapter and then run a follow-up runnable, restore a saved scroll
 * position into a nested RecyclerView, pass both values to Dispatcher.a, or invoke a lambda and
 * log what it throws. Nothing is checked or computed at construction, so an instance can be built
 * now and posted to run later.
 */
package app.tasks3

import adapters.ExploreInsightsAdapter
import adapters.FeaturePreviewAdapter
import adapters.FeatureSectionHolder
import adapters.ScrollableSectionHolder
import timber.log.Timber
import app.sectionlist.NestedListViewHolder
import app.sectionlist.SectionAdapter
import com.revenuecat.purchases.common.Dispatcher

/**
 * Each kind picks one case, and target and argument are cast to that case's types. A mismatched
 * pair throws ClassCastException only when run() executes. Any kind without its own case does
 * nothing.
 */
class DispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val argument: Any?,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            // The adapter is notified before the commit callback (the practice card's start-page runnable) runs.
            12 -> {
                (target as adapters.InsightCardAdapter).notifyUpdated()
                (argument as app.controls.DispatchRunnable?)?.run()
            }

            // Looks up the state saved under this adapter's sectionKey. The scroll position is
            // restored only when that state exists and the holder's RecyclerView has a layout
            // manager; otherwise the list is left as it is.
            13 -> {
                val featurePreviewAdapter = target as FeaturePreviewAdapter<*>
                val holder = argument as FeatureSectionHolder
                val parcelable = featurePreviewAdapter.scrollState.getSavedState(featurePreviewAdapter.sectionKey)
                if (parcelable != null) {
                    val layoutManager = holder.recyclerView!!.layoutManager
                    if (layoutManager != null) {
                        layoutManager.onRestoreInstanceState(parcelable)
                        return
                    }
                    return
                }
            }

            // Same restore as kind 13, using ExploreInsightsAdapter and ScrollableSectionHolder.
            14 -> {
                val exploreInsightsAdapter = target as ExploreInsightsAdapter
                val holder = argument as ScrollableSectionHolder
                val parcelable = exploreInsightsAdapter.scrollState.getSavedState(exploreInsightsAdapter.sectionKey)
                if (parcelable != null) {
                    val layoutManager = holder.recyclerView.layoutManager
                    if (layoutManager != null) {
                        layoutManager.onRestoreInstanceState(parcelable)
                        return
                    }
                    return
                }
            }

            15 -> {
                val sectionAdapter = target as SectionAdapter
                val holder = argument as NestedListViewHolder
                // Unlike kinds 13 and 14, the saved state comes from scrollState.restore rather
                // than getSavedState.
                val parcelable = sectionAdapter.scrollState.restore(sectionAdapter.sectionKey)
                if (parcelable != null) {
                    val layoutManager = holder.recyclerView.layoutManager
                    if (layoutManager != null) {
                        layoutManager.onRestoreInstanceState(parcelable)
                        return
                    }
                    return
                }
            }

            16 -> Dispatcher.a(target as Runnable, argument as Dispatcher)
            17 -> {
                // At runtime this cast only checks that target is a zero-argument function; its
                // return type is not checked.
                val runnable = target as (() -> Unit)
                val label = argument as String
                // runCatching catches any Throwable the lambda throws and logs it through Timber
                // with label as the tag, so run() still returns normally.
                runCatching { runnable() }.onFailure { Timber.tag(label).e(it) }
            }
        }
    }
}
