/*
 * Looks up the pure tone for one category and stores the result in the shared search state.
 */
package app.nordeza

import kotlinx.coroutines.flow.MutableStateFlow

class PureToneSelector(
        private val state: SearchCategoryState,
        private val category: String,
) {
    suspend operator fun invoke() {
        val repo = state.nordezaRepository
        val all = repo.refreshFromServer()
        // A pure tone is a beat in this category whose frequency is exactly 0; the first such beat
        // wins, otherwise null.
        val pureTone = all.firstOrNull { it.categoryName == category && it.beatFrequency == 0f }

        val result = PureToneResult(pureTone = pureTone, requestedCategory = category)
        // Creates the category's selection flow if absent before writing to it.
        state.selectionsByCategory.getOrPut(category) { MutableStateFlow(null) }.value = result
        state.selectedBeat.value = pureTone
    }
}
