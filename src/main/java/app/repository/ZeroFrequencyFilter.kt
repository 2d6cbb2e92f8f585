package app.repository

import com.project.rbxproject.Data.NordezaDataObject
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the nordeza objects whose beat frequency is zero.
 */
private class ZeroFrequencyFilter(
    private val repository: RecommendationRepository,
) {
    suspend fun emitZeroFrequency(current: FlowCollector<List<NordezaDataObject>>) {
        // Exact float comparison, so a frequency only near zero is excluded.
        current.emit(repository.refreshFromServer().filter { it.beatFrequency == 0f })
    }
}
