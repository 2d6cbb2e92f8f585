package app.repository

import com.project.rbxproject.Data.NordezaDataObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Looks up the nordeza for a key on the IO dispatcher.
 */
private class KeyedFetch(
    private val repository: RecommendationRepository,
) {
    suspend fun fetch(key: String): NordezaDataObject? = withContext(Dispatchers.IO) {
        // The cache read runs on IO, and whatever it returns, including null, is passed through.
        repository.beatCacheManager.readBeatFromCache(key)
    }
}
