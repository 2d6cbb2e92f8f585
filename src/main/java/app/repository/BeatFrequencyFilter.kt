/*
 * Pulls the full brainwave list through refreshFromServer, keeps the entries whose beatFrequency
 * falls in range, and emits that one filtered list.
 */
package app.repository

import com.project.rbxproject.Data.NordezaDataObject
import kotlinx.coroutines.flow.FlowCollector

class BeatFrequencyFilter(
    private val repository: RecommendationRepository,
    private val minFrequency: Float,
    private val maxFrequency: Float
) : suspend (FlowCollector<List<NordezaDataObject>>) -> Unit {

    override suspend operator fun invoke(collector: FlowCollector<List<NordezaDataObject>>) {
        val allBrainwaves = repository.refreshFromServer()
        val filtered = allBrainwaves.filter {
            // Both bounds are inclusive, so with 4 and 8 a beat at exactly 8.0 passes; if min
            // exceeds max, an empty list is emitted.
            it.beatFrequency >= minFrequency && it.beatFrequency <= maxFrequency
        }
        collector.emit(filtered)
    }
}
