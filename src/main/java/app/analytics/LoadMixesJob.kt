/*
 * Job that runs remapCache for the "mixes" key, passing a MixesFlowCollector built over the same
 * manager.
 */
package app.analytics

import kotlinx.coroutines.CoroutineScope

internal class LoadMixesJob(private val manager: AppCacheManager) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        manager.remapCache("mixes", MixesFlowCollector(manager))
    }
}
