/*
 * Job that runs remapCache for the "quotes" key, passing a QuotesFlowCollector built over the same
 * manager.
 */
package app.analytics

import kotlinx.coroutines.CoroutineScope

internal class LoadQuotesJob(private val manager: AppCacheManager) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.remapCache("quotes", QuotesFlowCollector(manager))
    }
}
