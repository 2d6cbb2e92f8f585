/*
 * Wraps one call to BeatSelector.loadBeat so its five inputs are captured at construction and the
 * suspend call runs later through run().
 */
package app.repository

import com.project.rbxproject.Data.NordezaDataObject

/**
 * Hands all arguments to BeatSelector.loadBeat and returns its result.
 */
internal class BeatCacheWriteTask(
    private val beat: NordezaDataObject,
    private val cache: LinkedHashMap<String, NordezaDataObject>,
    private val force: Boolean,
    private val cacheKey: String,
    private val sink: KeyedFetch,
) {
    suspend fun run(): ResolvedRecommendation =
        BeatSelector.loadBeat(
            beat, cache, force, cacheKey, sink,
        )
}
