package app.repository

import app.monitor.ContentSyncTelemetry
import app.sound.model.MixWithComponents
import timber.log.Timber

// The small types MixRepository's sync names (missing from the first commit, written from that caller).

/** The latest mixes together with the ready flag, republished whenever either changes. */
data class ResolvedDocumentEntry(val mixes: List<MixWithComponents>, val ready: Boolean)

/** Why a mix was kept or dropped while its beat reference was resolved. */
enum class MixBeatDropDecision {
    KEEP,
    DROP_BEAT_MISSING_FROM_POPULATED_CACHE,
    DROP_BEATS_CACHE_NOT_READY,
}

/** The catalogs a sync session can cover. */
enum class ContentSyncType(val key: String) {
    MIXES("mixes"),
}

/** How a sync session ended. */
enum class ContentSyncOutcome(val key: String) {
    CACHE_COMMIT_COMPLETE("cache_commit_complete"),
    COMMIT_FAILURE("commit_failure"),
}

/** Sync keys: one per catalog and content language. */
object PersistedStateGate {
    @JvmStatic
    fun buildSyncKey(catalog: String, language: String): String = "${catalog}_$language"
}

/** One sync of a catalog: started, then completed once with its outcome and the number of items. */
class ContentSyncSession(private val type: ContentSyncType, private val syncKey: String) {
    private var startedAt = 0L

    fun start() {
        startedAt = System.currentTimeMillis()
    }

    fun complete(outcome: ContentSyncOutcome, itemCount: Int = 0) {
        val elapsed = if (startedAt == 0L) 0L else System.currentTimeMillis() - startedAt
        Timber.d("content_sync %s key=%s outcome=%s items=%d ms=%d", type.key, syncKey, outcome.key, itemCount, elapsed)
    }
}

fun ContentSyncTelemetry.createSession(type: ContentSyncType, syncKey: String): ContentSyncSession =
    ContentSyncSession(type, syncKey)
