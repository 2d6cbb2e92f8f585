/*
 * Suspending callback that LoadBeatsJob hands to remapCache, running the beats refresh.
 */
package app.analytics

internal class BeatsFlowCollector(private val manager: AppCacheManager) :
    suspend () -> Unit {
    override suspend fun invoke() {
        manager.beats.refreshIfLanguageChanged()
    }
}
