/*
 * Runs one BeatCacheWriteTask per beat, each in its own async child of the receiver scope, and
 * returns the results in input order once all finish. The collection counts as remote when userId
 * equals collectionName.
 */
package app.repository

import com.project.rbxproject.Data.NordezaDataObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

private suspend fun CoroutineScope.mapBeatsInParallel(
    beats: List<NordezaDataObject>,
    userId: String?,
    collectionName: String,
    beatsToMap: List<NordezaDataObject>,
    mapper: Mapper,
): List<NordezaDataObject> {
    // When ids repeat, the last beat with that id wins the lookup.
    val existingById = beats.associateBy { it.id }
    val isRemoteCollection = userId == collectionName
    return beatsToMap.map { beat ->
        async {
            with(mapper) {
                BeatCacheWriteTask(
                    beatData = beat,
                    existingById = existingById,
                    isRemoteCollection = isRemoteCollection,
                    collectionName = collectionName,
                    mapper = this,
                )()
            }
        }
    }.awaitAll()
}
