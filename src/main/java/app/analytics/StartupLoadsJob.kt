package app.analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Written from its caller (StartupSequence): launches the four cache loads as children of the sequence's scope. */
internal class StartupLoadsJob(private val manager: AppCacheManager) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        scope.launch(block = LoadBeatsJob(manager))
        scope.launch(block = LoadSoundsJob(manager))
        scope.launch(block = LoadMixesJob(manager))
        scope.launch(block = LoadQuotesJob(manager))
    }
}
