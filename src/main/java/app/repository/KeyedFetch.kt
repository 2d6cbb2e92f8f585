/*
 * Runs a cached lookup of one key on the IO dispatcher and returns the outcome as a Result when
 * invoked with a CoroutineScope.
 */
package app.repository

import com.project.rbxproject.Data.NordezaDataObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Looks up the nordeza for a key on the IO dispatcher.
 */
internal class KeyedFetch(
    private val key: String,
    private val repository: RecommendationRepository,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Result<NordezaDataObject?> {
    /**
     * The scope argument is ignored, and any exception thrown by the lookup becomes a failed
     * Result.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = runCatching { fetch(key) }

    suspend fun fetch(key: String): NordezaDataObject? = withContext(Dispatchers.IO) {
        CachedBeatLookup(repository)(key)
    }
}
