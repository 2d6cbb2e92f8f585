/*
 * Runs StartupLoadsJob inside coroutineScope, which returns only after it and all its children
 * finish, and then emits Unit on eventChannel.
 */
package app.analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

internal class StartupSequence(
    private val context: String,
    private val analytics: AppCacheManager,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        coroutineScope(StartupLoadsJob(analytics))

        analytics.eventChannel.emit(Unit)
    }
}
