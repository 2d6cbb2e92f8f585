/*
 * Callback that LoadMixesJob gives to remapCache; it calls syncWhenReady on mixes.
 */
package app.analytics

internal class MixesFlowCollector(
    private val manager: AppCacheManager,
) : suspend () -> Unit {
    override suspend fun invoke() {
        manager.mixes.syncWhenReady()
    }
}
