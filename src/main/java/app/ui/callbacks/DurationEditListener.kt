package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment

/**
 * The duration picked for the session step at [position] (the timer sheet hands (0, hours,
 * minutes)): the step keeps it and the list is published again. A position that is gone is ignored.
 */
class DurationEditListener(
    private val position: Int,
    private val fragment: SessionCreationV2Fragment,
) : (Triple<Int, Int, Int>) -> Unit {
    override fun invoke(duration: Triple<Int, Int, Int>) {
        val items = fragment.itemsViewModel.items.value.toMutableList()
        if (position !in items.indices) return
        val item = items[position]
        item.totalSeconds = duration.first
        item.totalHours = duration.second
        item.totalMinutes = duration.third
        item.fullTimeSeconds = duration.second * 3600 + duration.third * 60 + duration.first
        fragment.itemsViewModel.mutableItems.value = items
    }
}
