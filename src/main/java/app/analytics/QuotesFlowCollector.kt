/*
 * Callback that LoadQuotesJob gives to remapCache; it calls syncWhenOnline on quotes.
 */
package app.analytics

internal class QuotesFlowCollector(private val manager: AppCacheManager) :
    suspend () -> Unit {
    override suspend operator fun invoke() {
        manager.quotes.syncWhenOnline()
    }
}
