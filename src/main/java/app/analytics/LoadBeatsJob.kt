/*
 * Job that runs remapCache for the "beats" key, passing a BeatsFlowCollector built over the same
 * manager.
 */
package app.analytics

import kotlinx.coroutines.CoroutineScope

internal class LoadBeatsJob(private val manager: AppCacheManager) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        manager.remapCache("beats", BeatsFlowCollector(manager))
    }
}
