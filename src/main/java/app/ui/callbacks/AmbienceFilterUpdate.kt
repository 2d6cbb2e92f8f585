/*
 * Pushes a filtered list of ambient items into the fragment's adapter, then posts a tagged task to
 * the list. If the adapter still has a maxItems cap, a non-empty result clears the cap and redraws
 * everything. Otherwise the old and new sizes decide which ranges are reported as changed,
 * inserted or removed.
 */
package app.ui.callbacks

import app.tasks.TaggedRunnable
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment

suspend fun AmbienceFilterUpdate(
    ambienceFragment: AmbienceSoundsFragment,
    filteredItems: List<Any?>
) {
    val adapter = ambienceFragment.ambientSoundsAdapter
    if (adapter != null) {
        // An empty result while the cap is set leaves both the adapter's items and its cap
        // unchanged.
        if (adapter.maxItems != null) {
            if (!filteredItems.isEmpty()) {
                adapter.maxItems = null
                adapter.items = filteredItems as List<AmbientItem>
                adapter.notifyDataSetChanged()
            }
        } else {
            // Swap in the new list and notify only the range whose size changed
            val oldSize = adapter.items.size
            val newSize = filteredItems.size
            adapter.items = filteredItems as List<AmbientItem>
            // Going from 5 to 8 items changes 0-4 and inserts 5-7. Going from 8 to 5 changes 0-4 and
            // removes 5-7.
            if (newSize > oldSize) {
                adapter.notifyItemRangeChanged(0, oldSize)
                adapter.notifyItemRangeInserted(oldSize, newSize - oldSize)
            } else if (newSize < oldSize) {
                adapter.notifyItemRangeChanged(0, newSize)
                adapter.notifyItemRangeRemoved(newSize, oldSize - newSize)
            } else {
                adapter.notifyItemRangeChanged(0, newSize)
            }
        }
    }
    val binding = ambienceFragment.binding
    if (binding != null) {
        // The task is queued on the list view after the adapter update. It is skipped when the
        // fragment has no binding, but the adapter update above still happens.
        binding.recyclerView.post(TaggedRunnable(14, ambienceFragment))
    }
}
