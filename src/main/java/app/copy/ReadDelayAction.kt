package app.copy

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay

/**
 * Caches the onboarding strings, waits, caches them again, then completes [scope].
 */
class ReadDelayAction(
    /** The reader the onboarding strings are cached from. */
    private val reader: RemoteConfigReader,
    /** Completed once both reads are done. */
    private val scope: CompletableDeferred<Unit>,
) {
    suspend operator fun invoke() {
        val hook = reader
        val source = scope
        OnboardingRemoteState.cacheOnboardingStrings(hook)
        // One minute (60000 ms) between the two reads; the second read replaces whatever the first
        // cached.
        delay(60000L)
        OnboardingRemoteState.cacheOnboardingStrings(hook)
        // Completed only after the second read.
        source.complete(Unit)
    }
}
