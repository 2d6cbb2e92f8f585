package app.copy

import R2.o_2
import app.analytics.AnalyticsTracker
import app.callbacks.CopySnapshot
import app.home.model.OnboardingPrefs
import com.project.rbxproject.R
import timber.log.Timber

import android.content.Context
import androidx.core.text.HtmlCompat

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

import org.json.JSONObject

/**
 * Resolves every piece of onboarding copy through a fixed precedence:
 *
 *   1. Server-published value       -> [RemoteConfigReader2]
 *   2. Bundled string resource      -> bundledStringIds[key]
 *   3. Developer-visible fallback   -> "" written to the log as [OnboardingCopy]
 *
 * Read copy through [get].
 */
/** The copy entry of one key: its text, where it came from and whether it is HTML. */
typealias CopyValue = ResolvedCopy

object OnboardingCopy {

    private const val NOT_PUBLISHED = "unpublished"
    private const val VARIANT_ID_KEY = "ob_copy_variant_id"
    private const val PREF_VARIANT_ID = "ONBOARDING_COPY_VARIANT_ID"
    private const val PREF_REMOTE_OVERRIDES = "ONBOARDING_COPY_REMOTE_OVERRIDES"

    /** Value source of a remote config value that was actually published. */
    private const val SOURCE_REMOTE = 2

    // --- Registry ------------------------------------------------------------

    /** The bundled string resource for each copy key. */
    val bundledStringIds: Map<String, Int> = mapOf(
        "ob_get_started_title" to R.string.ob_get_started_title,
        "ob_get_started_subtitle" to R.string.ob_get_started_subtitle,
        "ob_experience_title" to R.string.ob_experience_title,
        "ob_experience_subtitle" to R.string.ob_experience_subtitle,
        "ob_benefits_title" to R.string.ob_benefits_title,
        "ob_benefits_subtitle" to R.string.ob_benefits_subtitle,
        "ob_sleep_followup_title" to R.string.ob_sleep_followup_title,
        "ob_sleep_followup_benefit_1" to R.string.ob_sleep_followup_benefit_1,
        "ob_sleep_followup_benefit_2" to R.string.ob_sleep_followup_benefit_2,
        "ob_sleep_followup_benefit_3" to R.string.ob_sleep_followup_benefit_3,
        "ob_stress_followup_title" to R.string.ob_stress_followup_title,
        "ob_stress_followup_benefit_1" to R.string.ob_stress_followup_benefit_1,
        "ob_stress_followup_benefit_2" to R.string.ob_stress_followup_benefit_2,
        "ob_stress_followup_benefit_3" to R.string.ob_stress_followup_benefit_3,
        "ob_meditation_followup_title" to R.string.ob_meditation_followup_title,
        "ob_meditation_followup_benefit_1" to R.string.ob_meditation_followup_benefit_1,
        "ob_meditation_followup_benefit_2" to R.string.ob_meditation_followup_benefit_2,
        "ob_meditation_followup_benefit_3" to R.string.ob_meditation_followup_benefit_3,
        "ob_focus_followup_title" to R.string.ob_focus_followup_title,
        "ob_focus_followup_benefit_1" to R.string.ob_focus_followup_benefit_1,
        "ob_focus_followup_benefit_2" to R.string.ob_focus_followup_benefit_2,
        "ob_focus_followup_benefit_3" to R.string.ob_focus_followup_benefit_3,
        "ob_pain_followup_title" to R.string.ob_pain_followup_title,
        "ob_pain_followup_benefit_1" to R.string.ob_pain_followup_benefit_1,
        "ob_pain_followup_benefit_2" to R.string.ob_pain_followup_benefit_2,
        "ob_pain_followup_benefit_3" to R.string.ob_pain_followup_benefit_3,
        "ob_pain_followup_disclaimer" to R.string.ob_pain_followup_disclaimer,
        "ob_criteria_title" to R.string.ob_criteria_title,
        "ob_criteria_accuracy_heading" to R.string.ob_criteria_accuracy_heading,
        "ob_criteria_accuracy_body" to R.string.ob_criteria_accuracy_body,
        "ob_criteria_sound_heading" to R.string.ob_criteria_sound_heading,
        "ob_criteria_sound_body" to R.string.ob_criteria_sound_body,
        "ob_listening_tip_title" to R.string.ob_listening_tip_title,
        "ob_listening_tip_body" to R.string.ob_listening_tip_body,
        "ob_listening_tip_effects_note" to R.string.ob_listening_tip_effects_note,
        "ob_reviews_title" to R.string.ob_reviews_title,
        "ob_reviews_subtitle" to R.string.ob_reviews_subtitle,
        "ob_content_picker_title" to R.string.ob_content_picker_title,
        "ob_personalizing_subtitle" to R.string.ob_personalizing_subtitle,
    )

    /**
     * The keys whose remote value is HTML, not plain text. Such a value is
     * parsed as HTML, with line breaks turned into `<br>`, before it is shown.
     */
    val htmlKeys: Set<String> = setOf(
        "ob_sleep_followup_title",
        "ob_meditation_followup_title",
        "ob_focus_followup_title",
        "ob_pain_followup_title",
        "ob_listening_tip_body",
    )

    /**
     * The copy keys read by each onboarding surface; their sources are reported
     * with that surface's exposure event.
     */
    val keysByScreen: Map<String, List<String>> = mapOf(
        "get_started" to listOf("ob_get_started_title", "ob_get_started_subtitle"),
        "experience" to listOf("ob_experience_title", "ob_experience_subtitle"),
        "benefits" to listOf("ob_benefits_title", "ob_benefits_subtitle"),
        "something_else" to listOf("ob_benefits_title"),
        "sleep_followup" to listOf(
            "ob_sleep_followup_title",
            "ob_sleep_followup_benefit_1",
            "ob_sleep_followup_benefit_2",
            "ob_sleep_followup_benefit_3",
        ),
        "stress_followup" to listOf(
            "ob_stress_followup_title",
            "ob_stress_followup_benefit_1",
            "ob_stress_followup_benefit_2",
            "ob_stress_followup_benefit_3",
        ),
        "meditation_followup" to listOf(
            "ob_meditation_followup_title",
            "ob_meditation_followup_benefit_1",
            "ob_meditation_followup_benefit_2",
            "ob_meditation_followup_benefit_3",
        ),
        "focus_followup" to listOf(
            "ob_focus_followup_title",
            "ob_focus_followup_benefit_1",
            "ob_focus_followup_benefit_2",
            "ob_focus_followup_benefit_3",
        ),
        "pain_followup" to listOf(
            "ob_pain_followup_title",
            "ob_pain_followup_benefit_1",
            "ob_pain_followup_benefit_2",
            "ob_pain_followup_benefit_3",
            "ob_pain_followup_disclaimer",
        ),
        "criteria" to listOf(
            "ob_criteria_title",
            "ob_criteria_accuracy_heading",
            "ob_criteria_accuracy_body",
            "ob_criteria_sound_heading",
            "ob_criteria_sound_body",
        ),
        "listening_tip" to listOf(
            "ob_listening_tip_title",
            "ob_listening_tip_body",
            "ob_listening_tip_effects_note",
        ),
        "reviews" to listOf("ob_reviews_title", "ob_reviews_subtitle"),
        "content_picker" to listOf("ob_content_picker_title"),
        "personalizing" to listOf("ob_personalizing_subtitle"),
    )

    // --- SDK handles (set once during boot) ----------------------------------

    @Volatile var appContext: Context? = null
    @Volatile var analytics: AnalyticsTracker? = null
    @Volatile var preferences: OnboardingPrefs? = null
    @Volatile var remoteSource: RemoteConfigReader2? = null

    /** Completed once a snapshot is available; awaited by [awaitSnapshot]. */
    @Volatile var snapshotReady: CompletableDeferred<Unit> = CompletableDeferred()

    // --- Copy snapshot --------------------------------------------------------

    /** Guards writes of [snapshot]. */
    val copyLock = Any()

    /**
     * Monotonic snapshot versions, so an older apply never replaces a newer
     * snapshot. Starts at 0, so the first apply is never refused.
     */
    val versionCounter = AtomicInteger(0)

    /** What the server published. Rebuilt by [applyPublished]. */
    @Volatile var snapshot: CopySnapshot =
        CopySnapshot(entries = emptyMap(), variantId = NOT_PUBLISHED, version = versionCounter.get())

    // --- First reveal wins ----------------------------------------------------

    /** Guards the first load of [resolvedCopy]. */
    val stateLock = Any()

    /** The copy shown for the rest of this run. Loaded on first read. */
    @Volatile var resolvedCopy: o_2? = null

    /** Set once the variant assignment is recorded or was already stored, so it goes out only once. */
    @Volatile var exposureRecorded = false

    /** Surfaces whose exposure has been recorded. */
    val exposedScreens: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    /**
     * Keys already reported as over the length limit, so an over-limit value is
     * logged only once per key.
     */
    val overLimitWarned: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    /**
     * Scope for background copy work. A supervisor so one failed job cannot
     * cancel the scope out from under the next.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** An apply commits its snapshot only while its generation is still current. */
    val generation = AtomicInteger(0)

    // --- Snapshot assembly ---------------------------------------------------

    /**
     * Builds a new snapshot from the published values, falling back to the
     * bundled copy per key, and commits it if [expectedGeneration] is current.
     */
    fun applyPublished(expectedGeneration: Int) {
        // Until a context is set, no snapshot is built and the initial empty one stays.
        val context = appContext ?: return
        // Taken before the slow per-key work, so overlapping applies are ordered by when they
        // started. A missing context returns above without consuming a version.
        val version = versionCounter.incrementAndGet()
        val source = remoteSource
        val entries = HashMap<String, CopyValue>(bundledStringIds.size)
        for (key in bundledStringIds.keys) {
            val bundled = bundledText(context, key)
            val published = source?.getConfigValue(key)
            val entry: CopyValue
            if (published != null) {
                val remoteText = published.text
                // Only a non-empty value whose source is [SOURCE_REMOTE] counts as published.
                // Anything else is reported as "default".
                if (!(published.source == SOURCE_REMOTE && remoteText.isNotEmpty())) {
                    entry = CopyValue(bundled, "default", false)
                } else {
                    val isHtml = htmlKeys.contains(key)
                    val rendered: CharSequence = if (!isHtml) {
                        remoteText
                    } else {
                        HtmlCompat.fromHtml(remoteText.replace("\n", "<br>"), 0)
                    }
                    val renderedLength = rendered.length
                    val bundledLength = bundled.length
                    // A published value may render to at most twice the bundled length. With a
                    // 40-char bundled string, 80 rendered chars pass and 81 fall back to the
                    // bundled copy. When the bundled string is empty there is nothing to compare
                    // against, so any length passes. For HTML keys the rendered length is
                    // measured, so tags do not count.
                    if (bundledLength == 0 || renderedLength <= bundledLength * 2) {
                        // HTML entries keep the raw markup rather than the rendered text. [get]
                        // parses it on every read, and [writeExposure] stores value.text, so a
                        // replayed assignment still holds the markup.
                        entry = if (isHtml) CopyValue(remoteText, "remote", true) else CopyValue(rendered, "remote", false)
                    } else {
                        if (overLimitWarned.add(key)) {
                            Timber.w(
                                "[OnboardingCopy] published value for $key is $renderedLength chars vs a " +
                                    "$bundledLength-char default (over 2x); showing the bundled copy instead"
                            )
                        }
                        entry = CopyValue(bundled, "default", false)
                    }
                }
            } else {
                entry = CopyValue(bundled, "default", false)
            }
            entries[key] = entry
        }
        // Stays "unpublished" when no source is set or the id was not published.
        var variantId = NOT_PUBLISHED
        if (source != null) {
            val published = source.getConfigValue(VARIANT_ID_KEY)
            if (published != null) {
                val publishedVariantId = published.text
                if (published.source == SOURCE_REMOTE && publishedVariantId.isNotEmpty()) {
                    // Capped at 36 chars. take() also accepts shorter ids unchanged.
                    variantId = publishedVariantId.take(36)
                }
            }
        }
        synchronized(copyLock) {
            // If the generation moved on while entries were being built, the result is discarded
            // and the current snapshot stays as it is.
            if (generation.get() == expectedGeneration) {
                // The version was taken before the entries were built. An apply that started later
                // and already committed holds a higher version, so this older result is dropped.
                if (snapshot.version >= version) {
                    return
                }
                snapshot = CopySnapshot(entries, variantId, version)
            }
        }
    }

    /** Builds the snapshot of [expectedGeneration], then completes [firstAttempt] when one is given. */
    fun settle(firstAttempt: CompletableDeferred<Unit>?, expectedGeneration: Int) {
        try {
            applyPublished(expectedGeneration)
        } finally {
            firstAttempt?.complete(Unit)
        }
    }

    /** The first fetch of this setup finished (with or without success): settle on what it brought. */
    fun onFirstAttemptFinished(expectedGeneration: Int, firstAttempt: CompletableDeferred<Unit>) {
        scope.launch { settle(firstAttempt, expectedGeneration) }
    }

    /** Once the first attempt is over, loads the copy this run shows, so the first screen reads it at once. */
    fun preloadAssets(context: Context) {
        if (appContext == null) {
            appContext = context.applicationContext
        }
        currentCopy()
    }

    /** Waits up to [timeoutMs] for a snapshot; true if one became available in time. */
    suspend fun awaitSnapshot(timeoutMs: Long): Boolean {
        // Read once, so the wait targets the deferred that was current at the call even if the
        // field is replaced.
        val ready = snapshotReady
        // await() yields Unit, so a null result means only that the timeout elapsed.
        val result = withTimeoutOrNull(timeoutMs) { ready.await() }
        return result != null
    }

    // --- Read path (synchronous, every onboarding bind) ----------------------

    /** The bundled string for [key], or "" if the key or its resource is missing. */
    fun bundledText(context: Context, key: String): CharSequence {
        val resId = bundledStringIds[key]
        if (resId == null) {
            Timber.w("[OnboardingCopy] unknown onboarding copy key: $key")
            return ""
        }
        // Any failure to read the resource yields "" instead of throwing into the bind.
        return runCatching { com.bumptech.glide.c_2.P(context).getText(resId) }
            .getOrElse { error ->
                Timber.w(error, "[OnboardingCopy] bundled string missing for $key")
                ""
            }
    }

    /** The text for [key], with HTML values parsed. */
    fun get(key: String): CharSequence {
        val copy = currentCopy()
        // The variant id is not a registry key. It answers "unpublished" when this run has no copy
        // or no id.
        if (key == VARIANT_ID_KEY) {
            if (copy != null) {
                val variantId = copy.v as String?
                if (variantId != null) {
                    return variantId
                }
            }
            return NOT_PUBLISHED
        }
        val value = resolve(key, copy)
        if (!value.isStyledMarkup) {
            return value.storedText
        }
        // Newlines become <br> first, because HTML parsing would collapse them into spaces.
        return HtmlCompat.fromHtml(value.storedText.toString().replace("\n", "<br>"), 0)
    }

    /** The copy this run already decided by, loading it on first use. */
    fun currentCopy(): o_2? {
        // Fast path without the lock. [resolvedCopy] is volatile, so a copy published under
        // [stateLock] is seen whole.
        resolvedCopy?.let { return it }
        synchronized(stateLock) {
            val existing = resolvedCopy
            if (existing == null) {
                // A null result (no context yet) is not cached, so a later read tries again.
                val loaded = loadCopy() ?: return null
                resolvedCopy = loaded
                return loaded
            }
            return existing
        }
    }

    /**
     * The stored assignment if one was persisted, else the current snapshot,
     * marked as not yet recorded.
     */
    fun loadCopy(): o_2? {
        if (appContext == null) {
            return null
        }
        val prefs = preferences
        val variantId = prefs?.getString(PREF_VARIANT_ID, null)
        // A stored assignment outranks the live snapshot, so a later run shows the copy that was
        // first exposed, even if the server has since changed it.
        if (!variantId.isNullOrEmpty()) {
            val serialized = prefs!!.getString(PREF_REMOTE_OVERRIDES, null)
            val overrides: Map<String, CopyValue> = if (!serialized.isNullOrEmpty()) {
                runCatching<Map<String, CopyValue>> {
                    val json = JSONObject(serialized)
                    val parsed = HashMap<String, CopyValue>(json.length())
                    val keys = json.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // Keys no longer in the registry are dropped, and empty texts are skipped.
                        // Both then resolve to bundled text through [resolve].
                        if (bundledStringIds.containsKey(key)) {
                            val text = json.optString(key, "")
                            if (text.isEmpty()) {
                                continue
                            }
                            parsed[key] = CopyValue(text, "remote", htmlKeys.contains(key))
                        }
                    }
                    parsed
                }.getOrElse { error ->
                    Timber.w(error, "[OnboardingCopy] assigned copy could not be replayed; showing bundled text")
                    emptyMap()
                }
            } else {
                emptyMap()
            }
            return o_2(variantId, overrides, false)
        }
        // Read once so the variant id and entries come from the same snapshot, even if
        // [applyPublished] replaces it meanwhile.
        val current = snapshot
        return o_2(current.variantId, current.entries, true)
    }

    // --- Exposure ------------------------------------------------------------

    /** Records that [onboardingScreenName] was shown; failures are only logged. */
    fun recordExposure(onboardingScreenName: String) {
        // Exceptions from any step of the write are logged here and never reach the onboarding
        // screen.
        runCatching { writeExposure(onboardingScreenName) }
            .onFailure { error ->
                Timber.w(error, "[OnboardingCopy] exposure not recorded for $onboardingScreenName")
            }
    }

    /**
     * Sends the exposure event for [screen] once, first storing the assignment
     * and the user property if this run's copy is not yet recorded.
     */
    fun writeExposure(screen: String) {
        val handler = analytics ?: return
        val keys = keysByScreen[screen]
        if (keys == null) {
            Timber.w("[OnboardingCopy] no copy keys registered for onboarding screen $screen")
            return
        }
        if (exposedScreens.contains(screen)) {
            return
        }
        val copy = currentCopy() ?: return
        // The user property and stored assignment are written at most once per run. A copy
        // replayed from storage skips the writes.
        if (!exposureRecorded) {
            if (!copy.e) {
                exposureRecorded = true
            } else {
                val variantId = copy.v as String?
                handler.setUserProperties(mapOf("exp_ob_copy" to variantId.orEmpty()))
                val prefs = preferences
                if (prefs != null) {
                    val assignedVariantId = copy.v as String?
                    @Suppress("UNCHECKED_CAST")
                    val entries = copy.i as Map<String, CopyValue>
                    val serialized = runCatching {
                        val json = JSONObject()
                        for ((key, value) in entries) {
                            // Only remote entries are stored. Default entries are re-read from
                            // resources on replay, so a changed bundled string still shows.
                            if (value.valueSource == "remote") {
                                json.put(key, value.storedText.toString())
                            }
                        }
                        json.toString()
                    }.getOrElse { error ->
                        Timber.w(
                            error,
                            "[OnboardingCopy] assigned copy could not be stored; a resume will show bundled text"
                        )
                        "{}"
                    }
                    // Both keys go in one synchronous edit, so a stored variant id is never left
                    // without its overrides.
                    prefs.sharedPreferences.edit()
                        .putString(PREF_REMOTE_OVERRIDES, serialized)
                        .putString(PREF_VARIANT_ID, assignedVariantId)
                        .commit()
                }
                // Not reached if tracking or serialization throws above, so the next exposure
                // tries the recording again.
                exposureRecorded = true
            }
        }
        val properties = mutableMapOf<String, String?>(
            "experiment_name" to "ob_copy",
            "variant_id" to copy.v as String?,
            "exposure_surface" to screen,
        )
        for (key in keys) {
            // One "src_<key>" property per key on the surface, for example src_ob_reviews_title =
            // "remote".
            properties["src_$key"] = resolve(key, copy).valueSource
        }
        handler.track("experiment_exposure", properties)
        // Marked only after the event is sent. A failure before this point leaves the screen
        // unmarked, so a later call retries it.
        exposedScreens.add(screen)
    }

    /** The entry for [key] in [copy], or the bundled text if it has none. */
    fun resolve(key: String, copy: o_2?): CopyValue {
        // A key missing from the copy gets bundled text, reported as "default".
        val found = if (copy != null) (copy.i as Map<*, *>)[key] as CopyValue? else null
        if (found != null) {
            return found
        }
        val context = appContext
        if (context == null) {
            Timber.w("[OnboardingCopy] get($key) ran before initialize(); no Context to read the bundled string from")
            // Without a context no resource can be read, so the text is empty.
            return CopyValue("", "default", false)
        }
        return CopyValue(bundledText(context, key), "default", false)
    }
}
