/*
 * Downloads a list of ambient files concurrently after one signed-link request for the whole
 * batch, then gathers the per-file results into a single Result and optional batch statistics. A
 * shared atomic counter tracks completions across the parallel downloads, and the signed-link
 * outcomes map is passed to each file's download. Reading the analytics context, summarising
 * failure causes and calling the stats callback are each wrapped, so their errors are logged
 * without failing the batch.
 */
package app.repository

import android.util.Log
import app.analytics.SignedLinkGateContext
import app.flow.CompositeLambda
import app.signing.MintOutcome
import app.ui.callbacks.ExploreBindingAction
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/** Downloads a batch of ambient sounds concurrently. */
internal suspend fun FirestoreAmbientRepo.downloadBatch(
    fileNames: List<String>,
    linkSource: ExploreBindingAction,
    batchStatsCallback: CompositeLambda?,
): Result<List<File>> {
    return coroutineScope {
        try {
            // Shared by all the parallel downloads, so it must be atomic to count completions
            // without races.
            val completedCount = AtomicInteger(0)
            val total = fileNames.size
            // The gate context only feeds analytics, so a failing read leaves it null.
            val gateContext = try {
                SignedLinkGateContext(
                    deviceId = n8.c_2.b(context),
                    proAccess = subscriptions.hasProAccess(),
                )
            } catch (e: Exception) {
                Log.w("FirestoreAmbientRepo", "Could not read the signed-link gate context for analytics", e)
                null
            }
            // One signed-link request for the whole batch.
            val mintResult = requestSignedUrls(fileNames)

            // Count the files the signed-link service refused.
            val refused = mintResult.outcomes.orEmpty().values
                .count { it == MintOutcome.Refused }
            // Refusals are only logged here; the refused files still go through the downloads
            // below.
            if (refused > 0) {
                o9.c_2.a.b("FirestoreAmbientRepo")
                o9.c_2.a.w(
                    "Signed-link service refused $refused of ${fileNames.size} files " +
                        "after checking Google Play's purchase record; they keep the " +
                        "open-address fallback (counted as refused_after_play_check, " +
                        "not enforced until the bucket lock)",
                )
            }

            // Every file downloads in parallel.
            val deferredResults = fileNames.map { fileName ->
                async { downloadAmbientFile(fileName, completedCount, linkSource, total, mintResult.outcomes) }
            }

            // Waits for every file; whether a file failed is read from its downloadResult below.
            val perFileResults = deferredResults.awaitAll()
            val successfulFiles = perFileResults.mapNotNull { it.downloadResult.getOrNull() }
            val failures = perFileResults.filter { it.downloadResult.isFailure }.map { it.fileName }
            val fallbackedFiles = perFileResults.mapNotNull { it.fallbackReason }
            reportBatchOutcome(perFileResults, fallbackedFiles, mintResult, gateContext)
            // A failed summary becomes an empty map, so the stats callback still gets its four
            // values.
            val failureCauses = try {
                summarizeFailureCauses(perFileResults, total)
            } catch (e: Exception) {
                Log.w("FirestoreAmbientRepo", "Could not summarize the batch's failure causes", e)
                emptyMap()
            }
            // Callback errors are only logged and do not change the batch result.
            try {
                batchStatsCallback?.let { batchCallback ->
                    batchCallback.first.value = fallbackedFiles.size
                    batchCallback.second.value = mintResult.slowestChunkWaitMs
                    batchCallback.third.value = mintResult.retry
                    batchCallback.fourth.value = failureCauses
                }
            } catch (e: Exception) {
                Log.w("FirestoreAmbientRepo", "onBatchStats callback failed", e)
            }
            // Any single failure fails the whole batch and drops the successful files: with 5
            // files and 2 failures the result is "Failed to download 2 of 5 sounds", and the 3
            // downloaded files are not returned.
            if (failures.isEmpty()) Result.success(successfulFiles)
            else {
                Log.e("FirestoreAmbientRepo", "Download failed: ${successfulFiles.size}/$total succeeded. Failed files: $failures")
                Result.failure(Exception("Failed to download ${failures.size} of $total sounds"))
            }
        } catch (e: Exception) {
            Log.e("FirestoreAmbientRepo", "Error during batch ambient sound download", e)
            Result.failure(e)
        }
    }
}
