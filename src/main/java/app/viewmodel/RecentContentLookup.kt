/*
 * Turns a recent-activity item's type code and content id into a ContentData for display, reading
 * from one of three repositories on the PlayPageViewModel. Type 1 asks nordezaRepository for a
 * beat by id, while types 2 and 3 take one snapshot of the custom-beat or session flow and search
 * it in memory. A missing item or unknown type is returned as Unresolved with a specific
 * LookupError rather than thrown. Other exceptions, except cancellation, are logged, reported to
 * ErrorHandler and returned as CONTENT_LOOKUP_FAILED.
 */
package app.viewmodel

import android.util.Log
import app.home.model.LookupError
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/**
 * Looks up the display metadata of a recent-activity item by content type and id.
 *
 * Returns LookupResult (Found or Unresolved).
 */
suspend fun recentContentLookup(
    type: Int,
    contentId: String,
    viewModel: PlayPageViewModel,
    scope: CoroutineScope
): LookupResult {
    // Taken before the try so both the success path and the catch can measure elapsed time from
    // the same start.
    val queryStartTime = System.currentTimeMillis()
    // The when is an expression, so whatever branch runs, passed through also, becomes the
    // function's return value.
    return try {
        // Type 1 resolves through nordezaRepository, 2 through beatCustomRepository, 3 through
        // sessionCustomRepository; any other value fails without a query.
        when (type) {
            1 -> {
                // Resolve by content id, not by title
                val beat = viewModel.nordezaRepository.resolveBeatById(contentId)

                // A null from resolveBeatById becomes CONTENT_MISSING rather than an exception.
                if (beat != null) {
                    beat.title
                    // Repository beats carry their own lock flag and category; sessionItems and
                    // toneType stay null for this source.
                    LookupResult.Found(
                        ContentData(
                            title = beat.title,
                            description = beat.description,
                            carrierFrequency = beat.carrierFrequency,
                            beatFrequency = beat.beatFrequency,
                            categoryName = beat.categoryName,
                            isProLocked = beat.isLocked,
                            sessionItems = null,
                            toneType = null
                        )
                    )
                } else {
                    Log.w("RECENT_ACTIVITY_RETRIEVAL", "  ✗ Beat not found: $contentId")
                    LookupResult.Unresolved(LookupError.CONTENT_MISSING)
                }
            }
            2 -> {
                // first() suspends until the flow emits once and then stops collecting, so the
                // search runs over a single snapshot of the list.
                val customBeats = viewModel.beatCustomRepository.allCustomBeats.first()
                // Matches either the numeric id as text or randomUUID, so contentId "42" finds the
                // beat whose id is 42, and a UUID string finds it by randomUUID.
                val beat = customBeats.firstOrNull {
                    it.id.toString() == contentId || it.randomUUID == contentId
                }

                if (beat != null) {
                    // Frequencies are stored as text: "200.5" becomes 200.5f, while empty or
                    // non-numeric text becomes 0f instead of failing the lookup.
                    LookupResult.Found(
                        ContentData(
                            title = beat.title,
                            description = beat.description,
                            carrierFrequency = beat.carrierHolder.toFloatOrNull() ?: 0f,
                            beatFrequency = beat.beatHolder.toFloatOrNull() ?: 0f,
                            categoryName = "Custom",
                            isProLocked = false,
                            sessionItems = null,
                            toneType = beat.toneType
                        )
                    )
                } else {
                    Log.w("RECENT_ACTIVITY_RETRIEVAL", "  ✗ Custom beat not found: $contentId")
                    LookupResult.Unresolved(LookupError.CONTENT_MISSING)
                }
            }
            3 -> {
                val sessions = viewModel.sessionCustomRepository.sessionFlow.first()
                // Sessions match on id text only, with no UUID alternative.
                val session = sessions.firstOrNull { it.id.toString() == contentId }

                if (session != null) {
                    session.sessionItems?.size
                    // A null title becomes "Session" and a null description becomes "". Both
                    // frequencies are 0f, and the session's own items are passed through.
                    LookupResult.Found(
                        ContentData(
                            title = session.title ?: "Session",
                            description = session.description ?: "",
                            carrierFrequency = 0f,
                            beatFrequency = 0f,
                            categoryName = "Session",
                            isProLocked = false,
                            sessionItems = session.sessionItems,
                            toneType = null
                        )
                    )
                } else {
                    Log.w("RECENT_ACTIVITY_RETRIEVAL", "  ✗ Session not found: $contentId")
                    LookupResult.Unresolved(LookupError.CONTENT_MISSING)
                }
            }
            else -> {
                Log.w("RECENT_ACTIVITY_RETRIEVAL", "Unsupported content type: $type")
                LookupResult.Unresolved(LookupError.UNSUPPORTED_CONTENT_TYPE)
            }
        }.also { result ->
            // Track query duration
            val queryDuration = System.currentTimeMillis() - queryStartTime
            // Strictly greater than 50 ms, so a 50 ms query is not logged and a 51 ms one is. This
            // runs only when the when returns normally.
            if (queryDuration > 50L) {
                Log.w("RECENT_ACTIVITY_PERF", "⚠ SLOW QUERY: ${queryDuration}ms for type=$type, contentId=$contentId")
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so cancelling the calling coroutine stops it instead of being turned into
        // CONTENT_LOOKUP_FAILED by the catch below.
        throw e  // Never catch CancellationException
    } catch (e: Exception) {
        // Recomputed here because the also block never ran when an exception was thrown.
        val queryDuration = System.currentTimeMillis() - queryStartTime
        Log.e("RECENT_ACTIVITY_RETRIEVAL", "Query failed after ${queryDuration}ms for contentId=$contentId, type=$type", e)

        // Report the failure to the error handler
        ErrorHandler.handle(
            error = AppError.DatabaseError(
                cause = e,
                operation = "recent_activity_retrieve_content_type_$type"
            ),
            context = "recent_activity_retrieve_failed"
        )
        // Failures come back as a value, so callers handle lookups through one result type.
        LookupResult.Unresolved(LookupError.CONTENT_LOOKUP_FAILED)
    }
}
