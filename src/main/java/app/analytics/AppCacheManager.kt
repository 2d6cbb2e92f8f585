/*
 * Holds the context, four repositories, an analytics tracker and a language tracker, plus a shared
 * IO coroutine scope, a one-slot event stream and a one-shot error flag. remapCache runs a
 * suspending block and logs any failure under the given cache name. LanguageChangeReporter reads
 * errorReported so that only its first failure goes to the crash reporter.
 */
package app.analytics

import android.content.Context
import timber.log.Timber as Logger
import app.repository.FirestoreAmbientRepo
import app.repository.FirestoreInsightsRepository
import app.repository.MixRepository
import app.repository.RecommendationRepository
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class AppCacheManager(
    val context: Context,
    internal val beats: RecommendationRepository,
    internal val sounds: FirestoreAmbientRepo,
    internal val mixes: MixRepository,
    val quotes: FirestoreInsightsRepository,
    private val mixpanelWrapper: AnalyticsTracker,
    val languageChangeTracker: AppLanguageTracker,
) {
    /**
     * SupervisorJob keeps a failing child from cancelling its siblings or the scope itself.
     */
    internal val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * With no replay and one extra slot, emit returns at once while the slot is free. It suspends
     * when a subscriber still has an undelivered event.
     */
    internal val eventChannel =
        MutableSharedFlow<Any>(
            replay = 0,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.SUSPEND,
        )
    internal val eventFlow = eventChannel.asSharedFlow()

    internal val errorReported = AtomicBoolean(false)

    suspend fun remapCache(name: String, block: suspend () -> Unit) {
        try {
            block()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the caller's coroutine still stops instead of being
            // logged as a failure.
            throw e
        } catch (e: Exception) {
            Logger.e(e, "Re-mapping the %s cache for the new language failed", name)
        }
    }
}
