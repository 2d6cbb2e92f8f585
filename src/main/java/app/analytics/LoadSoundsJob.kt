/*
 * Job that runs remapCache for the "sounds" key, passing a SoundsFlowCollector built over the same
 * manager.
 */
package app.analytics

import kotlinx.coroutines.CoroutineScope

internal class LoadSoundsJob(private val manager: AppCacheManager) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(cs: CoroutineScope) {
        manager.remapCache("sounds", SoundsFlowCollector(manager))
    }
}
