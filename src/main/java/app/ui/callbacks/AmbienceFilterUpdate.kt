package app.ui.callbacks

import app.tasks.IndexedRunnable
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment

suspend fun AmbienceFilterUpdate(
    ambienceFragment: AmbienceSoundsFragment,
    filteredItems: List<Any?>
) {
    val adapter = ambienceFragment.ambientSoundsAdapter
    if (adapter != null) {
        if (adapter.emptyState != null) {
            // While the empty state is showing, an empty result leaves the adapter untouched.
            if (!filteredItems.isEmpty()) {
                adapter.emptyState = null
                adapter.items = filteredItems
                adapter.g()
            }
        } else {
            // Swap in the new list and notify only the range whose size changed
            val oldSize = adapter.items.size
            val newSize = filteredItems.size
            adapter.items = filteredItems
            // Going from 5 to 8 items calls k(5) and m(5, 3). Going from 8 to 5 calls k(5) and
            // n(5, 3).
            if (newSize > oldSize) {
                adapter.k(oldSize)
                adapter.m(oldSize, newSize - oldSize)
            } else if (newSize < oldSize) {
                adapter.k(newSize)
                adapter.n(newSize, oldSize - newSize)
            } else {
                adapter.k(newSize)
            }
        }
    }
    val binding = ambienceFragment.binding
    if (binding != null) {
        // This is posted even when the adapter is null, so it runs on a later pass of the view's
        // queue.
        binding.recyclerView.post(IndexedRunnable(14, ambienceFragment))
    }
}
