package app.monitor

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.home.model.AnswerKind
import app.home.model.CatalogType
import app.home.model.CommonUtils
import app.home.model.EventSource
import com.bumptech.glide.d_2
import com.google.firebase.firestore.FirebaseFirestoreException as TypedException
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap

/**
 * Sends a `content_sync_failed` event when a content collection could not be synced. Each
 * (collection, kind) pair is reported at most once per process.
 */
class ContentSyncTelemetry(private val context: Context) {
    private val analytics = MixpanelEventQueue.pendingQueue
    private val pendingKeys = ConcurrentHashMap.newKeySet<String>()

    fun reportSyncFailure(
        content: CatalogType, answer: AnswerKind, path: EventSource, error: String,
        attemptCount: Int, docsApplied: Int, cachedWhat: Int,
    ) {
        val contentKey = content.key
        val answerKey = answer.key
        try {
            // The key is claimed before anything else, so a pair whose report throws below is
            // still never retried in this process. add() is atomic, so concurrent calls for the
            // same pair send only one event.
            if (!pendingKeys.add("$contentKey:$answerKey")) return

            val backoffHours = backoffRemaining(content, System.currentTimeMillis())
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val caps = cm?.activeNetwork?.let { cm.getNetworkCapabilities(it) }
            // Counts as online only when the active network has a Wi-Fi, cellular or Ethernet
            // transport. A missing manager, no active network or any other transport gives false.
            val online = caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                caps?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true

            analytics.logEvent(
                "content_sync_failed",
                d_2.buildSyncFailureParams(
                    content, answer, path, error, attemptCount,
                    docsApplied, cachedWhat, backoffHours, online,
                ),
            )
            Timber.w(
                "content_sync_failed %s %s path=%s code=%s attempts=%d docs=%d cached=%d",
                contentKey, answerKey, path.key, error, attemptCount, docsApplied, cachedWhat,
            )
        } catch (e: Exception) {
            // Any failure while building or sending is logged and swallowed, so reporting never
            // throws into the sync path.
            Log.w("ContentSyncTelemetry", "content_sync_failed could not be sent", e)
        }
    }

    /**
     * An empty answer has no throwable, so the error code is the literal "none".
     */
    fun reportEmptyAnswer(content: CatalogType, path: EventSource, attemptCount: Int, docsApplied: Int, cachedWhat: Int) =
        reportSyncFailure(content, AnswerKind.EMPTY_ANSWER, path, "none", attemptCount, docsApplied, cachedWhat)

    /** A document that could not be read into its model: logged with its collection and id. */
    fun recordMalformedDocument(collection: String, id: String, error: Exception) {
        Timber.e(error, "Skipping malformed %s doc '%s'", collection, id)
    }

    /**
     * A docs count of -1 marks a failed fetch. reportForcedError reads the same marker.
     */
    fun reportFetchError(content: CatalogType, error: Throwable, attemptCount: Int, cachedWhat: Int) =
        reportSyncFailure(
            content, AnswerKind.FETCH_ERROR, EventSource.BACKGROUND,
            describeError(error), attemptCount, -1, cachedWhat,
        )

    fun reportMappingError(content: CatalogType, error: Exception, attemptCount: Int, docsApplied: Int, cachedWhat: Int) =
        reportSyncFailure(
            content, AnswerKind.MAPPING_ERROR, EventSource.BACKGROUND,
            describeError(error), attemptCount, docsApplied, cachedWhat,
        )

    /** A forced sync: -1 docs means the fetch itself failed, anything else means the mapping did. */
    fun reportForcedError(content: CatalogType, error: Exception, docsApplied: Int, cachedWhat: Int) {
        val kind = if (docsApplied == -1) AnswerKind.FETCH_ERROR else AnswerKind.MAPPING_ERROR
        // A forced sync is a single try, so the attempt count is fixed at 1.
        reportSyncFailure(content, kind, EventSource.FORCED, describeError(error), 1, docsApplied, cachedWhat)
    }

    /**
     * Reads this collection's stored sync time and measures it against [now]; a stored time that
     * lies in the future counts as 0.
     */
    private fun backoffRemaining(content: CatalogType, now: Long): Int {
        // There is no else branch, so adding a CatalogType entry fails to compile until it is
        // given a key here.
        val name = when (content) {
            CatalogType.BEATS -> "beats"
            CatalogType.MIXES -> "mixes"
            CatalogType.SOUNDS -> "ambientSounds"
            CatalogType.QUOTES -> "quotes"
        }
        // A collection with no stored time reads as 0.
        val nextAttemptAt = context.getSharedPreferences("content_server_sync_clock", Context.MODE_PRIVATE)
            .getLong(name, 0L)
        return CommonUtils.hoursSince(now, nextAttemptAt.takeIf { it <= System.currentTimeMillis() } ?: 0L)
    }

    companion object {
        /**
         * Names a throwable for the error event param: its typed code if it has one, else the simple
         * name of the first class in its hierarchy that starts with a known package prefix, else
         * "unknown". Capped at 100 characters.
         */
        fun describeError(e: Throwable): String {
            val typed = (e as? TypedException)?.code?.name
            // Walks from the thrown class up through its superclasses until superclass is null. An
            // app subclass of a class under a listed prefix reports that class's simple name.
            val rootClass = generateSequence(e.javaClass as Class<*>) { it.superclass }
                .map { it.name }
                .firstOrNull { name -> CommonUtils.SYSTEM_PACKAGE_PREFIXES.any { name.startsWith(it) } }
                ?.substringAfterLast('.')
            // A blank typed name falls through to the class name. The result never exceeds 100
            // characters.
            return (typed?.ifBlank { null } ?: rootClass?.ifBlank { null } ?: "unknown").take(100)
        }
    }
}
