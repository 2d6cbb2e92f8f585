/*
 * Keeps a list of ambient sounds from a Firestore collection and downloads their audio files into
 * app storage. Files come through signed links minted in batches by a callable function, or
 * directly from Storage when no link is available. requestSignedUrls builds a name-to-variant map
 * that resolveSound reads per file, and a failed signed transfer also falls back to Storage with a
 * recorded reason. Storage downloads snapshot the local file before the transfer, so a
 * half-written file can be recorded and deleted after a failure. refreshIfOnline limits server
 * refreshes through two shared timestamps, and the loader classes receive the whole repository to
 * work from its shared state.
 */
package app.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.util.Log
import app.analytics.AnalyticsTracker
import app.analytics.SignedLinkGateContext
import app.core.ConnectivityChecker
import app.core.LanguageResolver
import app.home.model.AddressReason
import app.home.model.BatchFailureSummary
import app.home.model.BatchMinter
import app.home.model.BatchMintResult
import app.home.model.BeatVariant
import app.home.model.MarkerCheck
import app.home.model.FailureMarkers
import app.home.model.MintOutcome
import app.home.model.MintTimeout
import app.home.model.MintedLink
import app.home.model.OpenAddress
import app.home.model.ReasonSummary
import app.home.model.SignedLink
import app.home.model.SoundDownloadFailureFacts
import app.home.model.SoundFileOnDisk
import app.home.model.SoundTransferMarker
import app.monitor.ContentSyncTelemetry
import app.popularity.CooldownManager
import app.storage.SoundFileStore
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.FirebaseFunctionsException
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageException
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.network.models.ApiAmbientSound
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/**
 * Owns the Firebase clients, an IO coroutine scope and the shared sync state; members marked
 * internal can be read by the helper classes that are handed this instance.
 */
class FirestoreAmbientRepo(
    internal val context: Context,
    private val popularityTracker: CooldownManager,
    private val subscriptions: SubscriptionRepository2,
    private val analytics: AnalyticsTracker,
    internal val syncTelemetry: ContentSyncTelemetry
) {

    /**
     * Set to the wall-clock time of each successful server fetch in refreshIfOnline; it is
     * volatile because the Firestore success listener writes it while coroutines on the IO scope
     * may read it.
     */
    @Volatile internal var lastSyncMillis: Long = 0L

    @Volatile internal var paused = false

    internal val pendingFiles = ConcurrentHashMap.newKeySet<String>()

    internal val started = AtomicBoolean(false)

    internal val firestore = FirebaseFirestore.getInstance()
    internal val configStore = FirebaseFunctions.getInstance()
    private val storage = FirebaseStorage.getInstance()
    internal val collectionPath = "ambientSounds"
    internal val connectivityChecker = ConnectivityChecker()

    /**
     * SupervisorJob keeps one failed child coroutine, such as a refresh launched from a Firestore
     * listener, from cancelling the other work on this scope.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    val scope: CoroutineScope get() = ioScope
    /**
     * Tracks in-progress Storage transfers: downloadFromStorage begins and forgets entries and
     * records half-written files, and reportBatchFailure asks whether a failed file's entry is
     * still locked.
     */
    internal val halfWrittenTracker = SoundFileStore(context, analytics)
    val ambientSoundsFlow = MutableStateFlow<List<AmbientItem>>(emptyList())

    // Timestamp of last server fetch to limit reconnection-triggered refreshes (6 hours)
    internal val lastCheckMillis = AtomicLong(0L)

    /**
     * Written only when a server refresh fails; refreshIfOnline then skips any call made within 30
     * s of that failure.
     */
    internal val lastAttemptMillis = AtomicLong(0L)


    private val _isReady = MutableStateFlow(false)

    /**
     * The prefetch runs on the IO scope, so the constructor returns at once while the coroutine
     * waits for the ready flag.
     */
    init {
        // Wait for subscription state to be loaded before processing sounds
        ioScope.launch {
            waitForGateAndPrefetch()
        }
    }


    companion object {
        private const val RETRY_DELAY_MS = 2000L
        /**
         * Passed as the bound for each mint call and quoted in the timeout warning from
         * mintSignedUrls.
         */
        private const val SIGNED_URL_CALL_TIMEOUT_MS = 12_000L
        /**
         * Maximum number of distinct names per mint call; for example, 165 distinct names become
         * chunks of 80, 80 and 5.
         */
        private const val SIGNED_MINT_BATCH = 80
    }

    internal val mutex = Mutex()

    private val signedUrlRetryDelayMs = RETRY_DELAY_MS

    /** A forced refresh runs at most once in this window after the last sync (30 s). */
    internal val retryDelayMillis = 30_000L

    /**
     * Allows at most three permit holders at a time.
     */
    internal val semaphore = Semaphore(3)

    /**
     * Built on the first signed-URL download only, with a 15 s connect timeout and OkHttp's
     * default read and write timeouts.
     */
    private val httpClient = lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    internal suspend fun resolveSound(fileName: String, urlByName: Map<String, BeatVariant>?): GatedDownload {
        // A file already on disk skips the signed path: downloadFromStorage compares it with the
        // remote update time and downloads again only when it is stale, and no fallback reason is
        // recorded.
        if (File(context.filesDir, fileName).exists()) {
            return GatedDownload(fileName, downloadFromStorage(fileName), null, null)
        }

        // Without a map the mint call failed; a name missing from the map has no URL.
        val address = if (urlByName == null) {
            OpenAddress(AddressReason.MINT_CALL_FAILED)
        } else {
            // For example, with a map of {"a.mp3" to MintedLink(url)}, "a.mp3" takes the signed
            // path, while "b.mp3", which is absent, becomes UrlMissing and is fetched from Storage
            // with reason URL_MISSING.
            when (val entry = urlByName[fileName] ?: BeatVariant.UrlMissing) {
                is MintedLink -> SignedLink(entry.url)
                BeatVariant.EntitlementDenied -> OpenAddress(AddressReason.ENTITLEMENT_DENIED)
                BeatVariant.UrlMissing -> OpenAddress(AddressReason.URL_MISSING)
                BeatVariant.MintCallFailed -> OpenAddress(AddressReason.MINT_CALL_FAILED)
                BeatVariant.StaleAfterCancel -> OpenAddress(AddressReason.REFUSED_AFTER_PLAY_CHECK)
                else -> OpenAddress(AddressReason.URL_MISSING)
            }
        }

        // Only a SignedLink goes to downloadViaSignedUrl; each OpenAddress downloads from Storage
        // and carries its reason, so the fallback can be counted later.
        return when (address) {
            is SignedLink -> downloadViaSignedUrl(fileName, address.url)
            is OpenAddress -> GatedDownload(fileName, downloadFromStorage(fileName), address.reason, null)
            else -> error("Unknown sound address $address")
        }
    }


    /**
     * Convert [documents] to [ApiAmbientSound] instances.
     *
     * Each document is converted on its own so that a single malformed document does not discard
     * the entire batch; malformed documents are reported and skipped.
     */
    internal fun toModels(documents: List<DocumentSnapshot>): ArrayList<ApiAmbientSound> {
        val documentId: (DocumentSnapshot) -> String = { it.id }
        val onMalformed: (String, Exception) -> Unit = { id, e ->
            syncTelemetry.recordMalformedDocument(collectionPath, id, e)
        }
        val toModel: (DocumentSnapshot) -> ApiAmbientSound? = { it.toObject(ApiAmbientSound::class.java) }

        val objects = ArrayList<ApiAmbientSound>()
        for (document in documents) {
            // toObject returns null for a snapshot whose document does not exist; such a snapshot
            // is dropped without being reported, while a conversion that throws is reported under
            // its document id.
            val model = try {
                toModel(document)
            } catch (e: Exception) {
                onMalformed(documentId(document), e)
                null
            }
            if (model != null) {
                objects.add(model)
            }
        }
        return objects
    }



    /**
     * Try to get signed URLs for a batch of sound names.
     *
     * A timed-out call is logged; callers fall back to direct Storage downloads when no URLs are
     * available.
     */
    internal suspend fun mintSignedUrls(soundNames: List<String>): MintOutcome =
        BatchMinter.loadChunk(
            { loadSignedAddressesViaFirebase(soundNames, SIGNED_URL_CALL_TIMEOUT_MS) },
            { (it as? FirebaseFunctionsException)?.code?.name },
            { FirebaseErrorLabels.labelFor(it) }
        ).also { result ->
            if (result is MintOutcome.Failed && result.failure == MintTimeout) {
                val msg = "Signed-URL mint call timed out after ${SIGNED_URL_CALL_TIMEOUT_MS}ms (a timeout is retried once per batch, then this chunk and any remaining fall back to direct Storage download)"
                Log.w("FirestoreAmbientRepo", msg)
            }
        }

    /**
     * Asks the getAudioDownloadUrls function for a signed link per file: a minted link, a denial
     * (no entitlement), or no link. [timeoutMs] is the caller's bound; [BatchMinter] enforces it.
     */
    private suspend fun loadSignedAddressesViaFirebase(fileNames: List<String>, timeoutMs: Long): Map<String, Any?> {
        // The current app user id travels with each request, alongside a fixed flavor value.
        val data = mapOf("fileNames" to fileNames, "appUserId" to subscriptions.getAppUserID(), "flavor" to "prod")
        val payload = configStore.getHttpsCallable("getAudioDownloadUrls").call(data).await().data as? Map<*, *>
        // A missing or wrongly typed payload falls back to an empty map and an empty denied set,
        // so every name then becomes UrlMissing.
        val urls = payload?.get("urls") as? Map<*, *> ?: emptyMap<Any, Any>()
        val denied = (payload?.get("denied") as? List<*>)?.toSet() ?: emptySet()
        return fileNames.associateWith { name ->
            val url = urls[name] as? String
            // A non-blank URL wins even if the name is also in the denied list; a blank URL for a
            // denied name yields EntitlementDenied.
            when {
                !url.isNullOrBlank() -> MintedLink(url)
                name in denied -> BeatVariant.EntitlementDenied
                else -> BeatVariant.UrlMissing
            }
        }
    }

    private fun reportBatchFailure(results: List<GatedDownload>, totalToDownload: Int): Map<String, Any> {
        // Only failed results yield facts, so the first failure in list order becomes the sample.
        val facts = results.mapNotNull { r ->
            r.downloadResult.exceptionOrNull()?.let { t ->
                SoundDownloadFailureFacts(
                    errorClass = FailureMarkers.describeThrowable(t, FirebaseErrorLabels.rules),
                    deepestCauseClass = FirebaseErrorLabels.labelFor(t),
                    storageErrorCode = (t as? StorageException)?.errorCode,
                    storageHttpStatus = (t as? StorageException)?.httpResultCode
                )
            }
        }
        // A batch with no failures sets no crash key, writes no log and returns an empty map.
        if (facts.isEmpty()) return emptyMap()

        // Counts failed files whose transfer entry is still locked in the tracker at report time.
        val halfWritten = results.count { it.downloadResult.isFailure && halfWrittenTracker.isEntryLocked(it.fileName) }
        val summary = BatchFailureSummary(
            failedCount = facts.size,
            sample = facts.first(),
            distinctFailureKinds = facts.toSet().size
        )

        val sample = summary.sample
        val desc = "${summary.failedCount} of $totalToDownload failed; first ${sample.errorClass} " +
                "code ${sample.storageErrorCode} http ${sample.storageHttpStatus} " +
                "cause ${sample.deepestCauseClass}; kinds ${summary.distinctFailureKinds}; half-written $halfWritten"
        // The Crashlytics key is set inside a try so a reporting error cannot stop the batch
        // summary from being logged and returned.
        try {
            FirebaseCrashlytics.getInstance().setCustomKey("last_sound_batch_failure", desc)
        } catch (t: Exception) {
            Log.w("FirestoreAmbientRepo", "Could not set the sound batch failure custom key", t)
        }
        Timber.tag("FirestoreAmbientRepo").w("Sound batch failed: $desc")

        // Class names are capped at 100 characters each; the storage code and HTTP status keys
        // appear only when the sample came from a StorageException.
        val base = mutableMapOf<String, Any>(
            "failed_count" to summary.failedCount,
            "first_error_class" to sample.errorClass.take(100),
            "first_error_cause" to sample.deepestCauseClass.take(100),
            "error_kind_count" to summary.distinctFailureKinds,
            "half_written_count" to halfWritten
        )
        sample.storageErrorCode?.let { base["first_storage_code"] = it }
        sample.storageHttpStatus?.let { base["first_http_status"] = it }
        return base
    }

    internal suspend fun requestSignedUrls(soundNames: List<String>): MintPrelude {
        // Duplicates are removed before chunking, so each name is minted at most once.
        val batches = soundNames.distinct().chunked(SIGNED_MINT_BATCH)
        val traversal = BatchMinter.mintAll(
            batches,
            { chunk -> mintSignedUrls(chunk) },
            { SystemClock.elapsedRealtime() },
            { failure -> Log.w("FirestoreAmbientRepo", "Retrying a signed-URL chunk once after $failure") }
        )
        // Chunks without a result are marked as failed mints so their files use direct Storage.
        val merged = traversal.chunkResults.takeIf { l -> l.any { it != null } }
            ?.let { results ->
                val o = LinkedHashMap<String, BeatVariant>()
                // Results are matched to chunks by index, and insertion order follows the chunk
                // order.
                batches.forEachIndexed { i, chunk ->
                    val r = results.getOrNull(i)
                    if (r != null) o.putAll(r as Map<String, BeatVariant>) else chunk.forEach { o[it] = BeatVariant.MintCallFailed }
                }
                o
            }
        return MintPrelude(merged, traversal.finalFailure, traversal.retry, traversal.slowestChunkWaitMs)
    }

    private fun trackAudioGateFallback(results: List<GatedDownload>, failureReasons: ArrayList<AddressReason>, prelude: MintPrelude, gate: SignedLinkGateContext) {
        val summary = if (failureReasons.isEmpty()) {
            null
        } else {
            // The most frequent reason wins; on a tie the earlier enum entry is kept.
            val counts = failureReasons.groupingBy { it }.eachCount()
            // Because the comparison is strictly greater-than, a tie keeps whichever reason comes
            // first in AddressReason.entries; for example, two URL_MISSING and two
            // MINT_CALL_FAILED report the one listed earlier, with a file_count of 4.
            var primary = AddressReason.MINT_CALL_FAILED
            var primaryCount = 0
            for (reason in AddressReason.entries) {
                val count = counts[reason] ?: 0
                if (count > primaryCount) {
                    primary = reason
                    primaryCount = count
                }
            }
            ReasonSummary(primary, failureReasons.size)
        }
        // Nothing is tracked when no file fell back.
        if (summary == null) return
        try {
            // Only the first result that carries an HTTP status, and the first that carries a
            // transfer failure, contribute to the event.
            val httpStatus = results.firstNotNullOfOrNull { (it.signedPathError as? HttpStatus)?.statusCode }
            val deepestCauseClass = results.firstNotNullOfOrNull { (it.signedPathError as? TransferFailed)?.let { e -> FirebaseErrorLabels.labelFor(e.cause) } }
            val props = com.google.android.gms.internal.measurement.J1.d(
                prelude.finalFailure,
                prelude.retry,
                prelude.slowestChunkWaitMs,
                gate,
                httpStatus,
                deepestCauseClass
            )
            // The maps are joined with plus, so on a duplicate key the reason and file_count
            // override the earlier properties, and the subscription properties override everything
            // before them.
            analytics.trackEventWithProperties(
                "audio_gate_fallback",
                props + mapOf(
                    "reason" to summary.reason.name.lowercase(Locale.US),
                    "file_count" to summary.fileCount
                ) + subscriptions.buildAnalyticsProps()
            )
        } catch (t: Exception) {
            Log.w("FirestoreAmbientRepo", "Failed to track audio gate fallback event", t)
        }
    }

    /**
     * Each check returns silently, so a call made offline, too soon after a failure, or within six
     * hours of the last check does nothing.
     */
    internal fun refreshIfOnline() {
        val connectivity =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return
        val activeNetwork = connectivity.activeNetwork ?: return
        val capabilities = connectivity.getNetworkCapabilities(activeNetwork) ?: return

        // refresh from the server only if there is a WiFi, cellular, or ethernet network
        val hasValidatedNetwork =
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)

        if (!hasValidatedNetwork) return

        // Wall-clock time is used for both gates, and the failure listener also compares against
        // wall-clock times.
        val now = System.currentTimeMillis()

        // Suppress churn
        val sinceAttempt = now - lastAttemptMillis.get()
        if (sinceAttempt < 30_000) return

        // For example, a last check two hours ago returns here, while one seven hours ago
        // continues to the claim below.
        val last = lastCheckMillis.get()
        val sixHours = 6 * 60 * 60 * 1000
        if (now - last < sixHours) return

        // Claim this refresh slot; another caller may have claimed it first
        if (!lastCheckMillis.compareAndSet(last, now)) return

        // Ordered by the order field and read from the server only, so a cache answer never counts
        // as a refresh.
        firestore.collection(collectionPath)
            .orderBy("order")
            .get(Source.SERVER)
            .addOnSuccessListener {
                lastSyncMillis = System.currentTimeMillis()
                // The snapshot is processed on the IO scope, not on the listener's thread.
                ioScope.launch { AmbientSoundsRefresh(this@FirestoreAmbientRepo, it).run() }
            }
            .addOnFailureListener { e ->
                lastCheckMillis.compareAndSet(now, last)
                lastAttemptMillis.set(System.currentTimeMillis())
                Log.w("FirestoreAmbientRepo", "Ambient sound refresh failed", e)
            }
    }

    /**
     * Downloads a sound from Storage unless the local copy is up to date. On failure, a file left
     * half-written by the transfer is recorded and removed.
     */
    private suspend fun downloadFromStorage(fileName: String): Result<File> {
        var transferMarker: SoundTransferMarker? = null
        var ticket: HalfWrittenEntry? = null
        // If the metadata call throws, no ticket or marker exists yet, so the failure path only
        // logs and returns the error.
        try {
            val storageRef = storage.reference.child("audio_files/$fileName")
            val localFile = File(context.filesDir, fileName)
            val remoteMetadata = storageRef.metadata.await()
            // For example, a local copy modified at 1000 ms and a remote update at 2000 ms is
            // stale and is downloaded again, while a missing file is always stale.
            val stale = !localFile.exists() || localFile.lastModified() < remoteMetadata.updatedTimeMillis
            if (stale) {
                // The marker keeps the expected size and the file's previous state, so a failure
                // check can tell a cut transfer apart from the untouched earlier copy.
                transferMarker = try {
                    val existed = localFile.exists()
                    SoundTransferMarker(
                        remoteMetadata.sizeBytes,
                        existed,
                        if (existed) localFile.lastModified() else 0L,
                        if (existed) localFile.length() else 0L
                    )
                } catch (e: Exception) {
                    Timber.tag("CutSoundFile").w(e, "Could not read ${localFile.name} before its transfer; a cut file will not be removed")
                    null
                }
                // The tracker entry is opened just before the transfer and forgotten once it
                // completes, so only an interrupted transfer leaves it behind.
                ticket = halfWrittenTracker.beginTransfer(localFile, remoteMetadata.sizeBytes)
                storageRef.getFile(localFile).await()
                ticket?.let { halfWrittenTracker.forget(it.file.name) }
            }
            return Result.success(localFile)
        } catch (e: Exception) {
            Log.e("FirestoreAmbientRepo", "Failed to download ambient sound: $fileName", e)

            val entry = ticket
            // Cancellation skips the half-written check, and the cancellation exception is still
            // returned as the failure.
            if (entry != null && e !is CancellationException) {
                val file = entry.file
                try {
                    val exists = file.exists()
                    val fileNow = SoundFileOnDisk(
                        exists,
                        if (exists) file.length() else 0L,
                        if (exists) file.lastModified() else 0L
                    )
                    // The tracker entry is forgotten whatever the check finds, and it is recorded
                    // again only when the file on disk looks half-written.
                    val outcome = FailureMarkers.check(entry.marker, fileNow)
                    halfWrittenTracker.forget(file.name)
                    if (outcome == MarkerCheck.HALF_WRITTEN) {
                        halfWrittenTracker.recordHalfWritten(
                            file.name,
                            fileNow,
                            entry.marker.expectedBytes,
                            "after_failure",
                            FirebaseErrorLabels.labelFor(e)
                        )
                    }
                } catch (checkError: Exception) {
                    Log.w("HalfWrittenSoundFile", "Half-written check failed for ${file.name}", checkError)
                }
            }

            // This runs after the tracker record above, so the record describes the cut file
            // before it is deleted here.
            val marker = transferMarker
            if (marker != null) {
                try {
                    val expected = marker.expectedBytes
                    val file = File(context.filesDir, fileName)
                    val exists = file.exists()
                    val length = if (exists) file.length() else 0L
                    val fileNow = SoundFileOnDisk(exists, length, if (exists) file.lastModified() else 0L)
                    // Only a half-written file is deleted; a failure that left the previous
                    // complete copy in place keeps it.
                    if (e !is CancellationException && FailureMarkers.check(marker, fileNow) == MarkerCheck.HALF_WRITTEN) {
                        if (file.delete()) {
                            Timber.tag("CutSoundFile").w("Removed $fileName, cut at $length of $expected bytes")
                        } else {
                            Timber.tag("CutSoundFile").w("Could not remove $fileName, cut at $length of $expected bytes")
                        }
                    }
                } catch (removeError: Exception) {
                    Timber.tag("CutSoundFile").w(removeError, "Removing the cut file failed for $fileName")
                }
            }
            return Result.failure(e)
        }
    }

    private suspend fun downloadViaSignedUrl(fileName: String, url: String): GatedDownload {
        val dest = File(context.filesDir, fileName)
        // The body is written to a .part file and renamed at the end, so the destination never
        // holds a partial response.
        val tmp = File(context.filesDir, "$fileName.part")
        val outcome = try {
            val req = Request.Builder().url(url).build()
            val resp = FirebasePerfOkHttpClient.execute(httpClient.value.newCall(req))
            // return@use leaves only the use block, so the response is closed on every branch, and
            // the branch's outcome becomes the value of the try.
            resp.use { r ->
                if (r.code !in 200..299) {
                    return@use HttpError(r.code)
                }
                val body = r.body ?: return@use TransferFailure(IOException("Empty response body for $fileName"))
                FileOutputStream(tmp).use { out -> body.byteStream().copyTo(out, bufferSize = 8 * 1024) }
                if (!tmp.renameTo(dest)) {
                    return@use TransferFailure(IOException("Could not rename ${tmp.name} to $fileName"))
                }
                Downloaded(dest)
            }
        } catch (e: Exception) {
            TransferFailure(e)
        } finally {
            // After a successful rename the .part file no longer exists, so this only removes
            // leftovers from failed or interrupted writes.
            if (tmp.exists()) tmp.delete()
        }

        return when (outcome) {
            is Downloaded -> GatedDownload(fileName, Result.success(outcome.file), null, null)
            is HttpError -> {
                Log.w("FirestoreAmbientRepo", "Signed URL answered HTTP ${outcome.statusCode} for $fileName; falling back to direct Storage download")
                GatedDownload(fileName, downloadFromStorage(fileName), AddressReason.SIGNED_HTTP_ERROR, HttpStatus(outcome.statusCode))
            }
            else -> {
                // Outcomes are Downloaded, HttpError or TransferFailure, so this branch handles
                // failures thrown while writing, an empty body, or a failed rename.
                Log.w("FirestoreAmbientRepo", "Signed URL transfer failed for $fileName; falling back to direct Storage download", (outcome as TransferFailure).cause)
                GatedDownload(fileName, downloadFromStorage(fileName), AddressReason.SIGNED_TRANSFER_FAILED, TransferFailed(outcome.cause))
            }
        }
    }

    suspend fun fetchSoundList(): List<AmbientItem> {
        val sounds = withContext(Dispatchers.IO) {
            // Returns the current flow value; an empty list gives emptyList.
            ambientSoundsFlow.value.takeIf { it.isNotEmpty() }
        }
        return sounds ?: emptyList()
    }

    suspend fun fetchSoundsFor(sound: String?) = withContext(Dispatchers.IO) {
        // A null sound makes the non-null assertion throw inside runCatching, so the caller gets a
        // failed Result rather than an exception.
        runCatching { listOf(sound!!) }
    }

    internal suspend fun prefetchSounds() {
        withContext(Dispatchers.IO) {
            ambientSoundsFlow.value = fetchSoundList()
        }
    }

    internal suspend fun waitForGateAndPrefetch() {
        // Suspends until the ready flag turns true, and only then checks whether the resolved
        // language calls for a refresh.
        _isReady.first { it }
        if (!connectivityChecker.shouldRefresh(LanguageResolver.resolveLanguage())) {
            return
        }
        prefetchSounds()
    }

    /** The sounds for the ambient screen, read from the cache (then refreshed when online). */
    suspend fun getAllAmbientSounds(): List<AmbientItem> = AmbientSoundsFromCacheLoader(this).load()

    /** Application start: the cached sounds first, then a server refresh when online. */
    suspend fun warmUp() = RefreshAmbientCache(this)()

    /** Up to ten most popular sound ids from the cache; [wantMusic] false picks the music sounds, true the others. */
    suspend fun getPopularSoundIds(wantMusic: Boolean): List<String> = PopularSoundIdsLoader(this, wantMusic).run()

    /**
     * Cancels all pending popularity jobs.
     */
    fun cancelPopularityTracking() {
        val jobs = popularityTracker.pendingJobs
        // Cancels over a copy taken with toList, so the loop does not iterate the live map, and
        // then clears the map.
        val snapshot = jobs.values.toList()
        snapshot.forEach { it.cancel() }
        jobs.clear()
    }

    /**
     * Increments the popularity count for a specific sound.
     */
    fun incrementPopularity(soundId: String) {
        val tracker = popularityTracker
        val callback = tracker.store
        if (callback == null) {
            Log.w("POPULARITY_TRACKING", "Ambient increment callback not set - tracking but won't increment")
        }
        // When no store callback is set, the increment is still passed to the tracker, with a
        // no-op callback in place of the store.
        val onIncrement: suspend (String) -> Unit = callback ?: { }
        tracker.incrementPopularity(soundId, 0, onIncrement)
    }

}
