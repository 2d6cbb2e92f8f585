/*
 * Waits the debounce delay, syncs the key's like state, then removes its pending entry only while
 * it still maps to this job.
 */
package app.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

private suspend fun CoroutineScope.expireCachedKey(
    repository: FirestoreInsightsRepository,
    key: String,
) {
    delay(repository.debounceMillis)
    repository.syncLikeState(key)
    repository.pendingKeys.remove(key, coroutineContext[Job])
}
