/*
 * Counts ambient sounds by loading the cached list on the IO dispatcher; a failed load counts as
 * zero.
 */
package app.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AmbientSoundCounter(private val owner: FirestoreAmbientRepo) {
    suspend fun count(): Int =
        withContext(Dispatchers.IO) {
            AmbientSoundsFromCacheLoader(owner).load().size
        }
}
