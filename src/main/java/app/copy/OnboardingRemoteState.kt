package app.copy

import app.home.model.HeardFromAssignment
import app.home.model.HeardFromPublishedValues
import app.home.model.OnboardingPrefs

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Onboarding values cached from Remote Config, and the wait for their first read.
 */
object OnboardingRemoteState {
    @Volatile var cachedRemoteConfig: OnboardingPrefs? = null

    @Volatile var cachedFlags: Any? = null

    @Volatile var cachedWordings: HeardFromAssignment? = null

    /** The Remote Config keys cached by [cacheOnboardingStrings]. */
    val onboardingKeys: List<String> = listOf("ob_heard_from_mode", "ob_heard_from_variant_id")

    /** The last cached values of [onboardingKeys], by key. */
    @Volatile var cachedStrings: Any = emptyMap<String, String>()

    /** Where the heard-from experiment's exposure is reported; null while nothing reports (the events are skipped). */
    @Volatile var experimentReporter: ExperimentReporter? = null

    /** The published heard-from mode and variant id, as last cached; missing keys read as null. */
    fun publishedValuesForThePin(): HeardFromPublishedValues =
        (cachedStrings as Map<*, *>).let { strings -> HeardFromPublishedValues(strings["ob_heard_from_mode"] as String?, strings["ob_heard_from_variant_id"] as String?) }

    /** Awaited by [scheduleRefresh]. */
    @Volatile var coroutineScope: CompletableDeferred<Unit> = CompletableDeferred()

    /** A background scope with its own supervisor job. */
    private val scopeLogger: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Replaces [cachedStrings] with a fresh map of the values [reader] holds for [onboardingKeys]; a key without a value is left out. Does nothing
     * without a reader.
     */
    fun cacheOnboardingStrings(reader: RemoteConfigReader?) {
        val hook = reader ?: return
        // A key whose read throws or yields null is left out; if no key has a value, the cache
        // becomes empty.
        val target: MutableMap<String, String> =
            onboardingKeys
                .mapNotNull { key -> runCatching { hook.getString(key) }.getOrNull()?.let { value -> key to value } }
                .toMap(HashMap())
        // The finished map goes in with one volatile write, so readers see the old map or the new
        // one, never a half-filled one.
        cachedStrings = target
    }

    /**
     * When [isValid] holds and [state] has neither completed onboarding nor a heard-from assignment, waits up to 300 ms for [coroutineScope] to
     * complete.
     */
    suspend fun scheduleRefresh(state: OnboardingPrefs, isValid: Boolean) {
        if (!isValid) return
        // There is nothing to wait for once onboarding is done or a heard-from assignment exists.
        if (state.isOnboardingCompleted()) return
        if (state.getHeardFromAssignment() != null) return
        val source = coroutineScope
        // Waits at most 300 ms; on timeout the wait just ends, with no error.
        withTimeoutOrNull(300L) {
            source.await()
        }
    }
}
