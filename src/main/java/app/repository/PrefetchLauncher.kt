/*
 * Sets the beat's liked state to true when its id is absent from the stored ids and to false
 * otherwise. It then launches prefetchBeat in the repository scope and cancels any job that the
 * new pendingKeys entry replaces.
 */
package app.repository

import kotlinx.coroutines.launch

class PrefetchLauncher internal constructor(
    private val beatId: String,
    private val repository: FirestoreInsightsRepository
) {

    suspend operator fun invoke(): Result<Unit> {
        val stored = with(FirestoreInsightsRepository) { repository.readStoredIds() }
        val newState = beatId !in stored
        with(FirestoreInsightsRepository) {
            repository.setQuoteLikedState(beatId, newState)
        }

        val job = repository.scope.launch { prefetchBeat(beatId, repository) }
        repository.pendingKeys.put(beatId, job)?.cancel()

        return Result.success(Unit)
    }
}
