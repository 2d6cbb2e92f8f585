/*
 * Callback that LoadSoundsJob gives to remapCache; it calls waitForGateAndPrefetch on sounds.
 */
package app.analytics

internal class SoundsFlowCollector(private val manager: AppCacheManager) :
    suspend () -> Unit {
    override suspend fun invoke() {
        manager.sounds.waitForGateAndPrefetch()
    }
}
