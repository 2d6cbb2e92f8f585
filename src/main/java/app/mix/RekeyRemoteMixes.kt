package app.mix

import android.util.Log
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

/** Set once the first re-key failure has been reported to Crashlytics. */
private val rekeyFailureReported = AtomicBoolean(false)

/**
 * Re-key every recent-activity entry that [buildRekeyPlan] matches to exactly one
 * remote mix candidate built by [RemoteMixRekeyService].
 *
 * [tag] labels the log/Crashlytics lines so the calling site can be told apart.
 *
 * The whole body is caught and logged — with a single Crashlytics report for the
 * process — so a failure never crashes the process. Cancellation is rethrown.
 */
internal suspend fun rekeyRemoteMixes(service: RemoteMixRekeyService, tag: String) {
    try {
        val mixes = service.buildMixRekeys()
        // With no candidates nothing can match, so recent activity is not read.
        if (mixes.isEmpty()) return
        val repository = service.recentActivityRepository
        val entries = repository.dao.getAll()
        val plan = buildRekeyPlan(entries, mixes)
        val rekeys = plan.rekeys
        val skipped = plan.skippedRows
        // With nothing planned and nothing skipped, no summary line is logged.
        if (rekeys.isEmpty() && skipped.isEmpty()) return
        for (skip in skipped) {
            skip.entryId
            skip.reason.toString()
        }
        // Write or do nothing. Planned entries that changed since planning are not re-keyed
        // and are missing from the result.
        val rekeyed = if (rekeys.isEmpty())
            // rekeyEntries is never called with an empty list.
            emptyList()
        else
            repository.rekeyEntries(rekeys)
        for (written in rekeyed) {
            written.entryId
        }
        // Planned entries that were not written. For example, 5 planned and 3 written gives 2.
        val changed = rekeys.size - rekeyed.size
        Log.i(
            "RemoteMixRekey",
            "$tag: re-keyed ${rekeyed.size}, skipped ${skipped.size}, changed since planning $changed"
        )
    } catch (cause: kotlinx.coroutines.CancellationException) {
        // Rethrow per the cancellation contract.
        throw cause
    } catch (failure: Exception) {
        // Report to Crashlytics once per process; afterwards only log.
        if (rekeyFailureReported.compareAndSet(false, true)) Timber.e(failure, "Remote-mix Continue-listening re-key failed ($tag)")
        else Log.e("RemoteMixRekey", "$tag: re-key failed: ${failure.message}")
    }
}
