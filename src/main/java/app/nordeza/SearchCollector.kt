package app.nordeza

import com.project.rbxproject.Data.NordezaDataObject
import kotlinx.coroutines.flow.FlowCollector

// Kind 0 distributes loaded items into the per-category flows; any other kind
// loads the remote snapshot when nothing has been loaded yet.
class SearchCollector(
    val state: SearchCategoryState,
    val kind: Int,
) : FlowCollector<Any?> {
    /**
     * Other kinds ignore the value and only check whether anything is loaded.
     */
    override suspend fun emit(value: Any?) {
        if (kind != 0) {
            if (state.nordezaRepository.recommendationsState.value.isEmpty()) {
                state.nordezaRepository.loadRemoteSnapshot()
            }
            return
        }

        val list = value as List<NordezaDataObject>
        // An empty list leaves the previous per-category values in place.
        if (list.isEmpty()) {
            return
        }

        for ((key, flow) in state.beatsByCategory) {
            // Items with a zero beat frequency go to pureToneItems instead. The category match is
            // case-sensitive.
            flow.value = list.filter { it.categoryName == key && it.beatFrequency != 0f }
        }
        for ((key, flow) in state.selectionsByCategory) {
            // Only the first pure tone per category is kept, and null when none exists.
            val pureTone = list.firstOrNull { it.categoryName == key && it.beatFrequency == 0f }
            flow.value = PureToneResult(pureTone, key)
        }
    }
}
