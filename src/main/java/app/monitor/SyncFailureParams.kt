package app.monitor

import app.home.model.AnswerKind
import app.home.model.CatalogType
import app.home.model.EventSource

/**
 * The properties of a `content_sync_failed` event. The same builder stands in the
 * com.bumptech.glide.d_2 bag (buildSyncFailureParams, called as d_2.e), which does not compile
 * yet; counts and the online flag keep their Int and Boolean types.
 */
internal fun syncFailureParams(
    catalog: CatalogType,
    kind: AnswerKind,
    path: EventSource,
    errorCode: String,
    attempts: Int,
    docCount: Int,
    cachedCount: Int,
    syncAgeHours: Int,
    online: Boolean,
): Map<String, Any> = mapOf(
    "catalog" to catalog.label,
    "failure_kind" to kind.label,
    "sync_path" to path.label,
    "sync_error_code" to errorCode,
    "attempts" to attempts,
    "doc_count" to docCount,
    "cached_count" to cachedCount,
    "sync_age_h" to syncAgeHours,
    "online" to online,
)
