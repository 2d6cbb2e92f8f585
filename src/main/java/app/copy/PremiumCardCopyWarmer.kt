/*
 * Builds one snapshot of validated remote paywall copy and upgrade-copy verdicts, then commits
 * both together under PremiumCardCopy.cacheLock. The reads and validation run outside the lock.
 * The commit happens only if this warm's generation is newer than the last stored one. Any failure
 * leaves the earlier values in place.
 */
package app.copy

import com.google.firebase.remoteconfig.FirebaseRemoteConfig as RemoteConfig
import timber.log.Timber
import com.google.android.gms.internal.measurement.f2_2

/**
 * Reads and validates the published paywall copy and the upgrade-copy verdicts, and stores both
 * unless a warm with the same or a newer [executionGeneration] has already stored its results.
 */
class PremiumCardCopyWarmer(
    private val remote: RemoteConfig,
    private val executionGeneration: Int,
) {

    suspend fun warm() {
        try {
            // Without an application context the bundled lengths cannot be read, so the warm
            // stores nothing.
            val context = PremiumCardCopy.appContext ?: return

            val validated = HashMap<String, String>()

            for (key in PremiumCardCopy.copyKeys) {

                val published = remote.getValue(key)

                val text = published.source

                val value = published.asString()

                // A value is kept only if validateRemoteText accepts it. The budget is the bundled
                // text's length, so a 30-character bundled row allows up to 60 characters.
                val forEachIndexed = PremiumCardCopy.validateRemoteText(value, text,
                        PremiumCardCopy.maxCopyLength(context, key), key)

                if (forEachIndexed != null) validated[key] = forEachIndexed
            }

            val state = remote

            val isVisible: WordingVerdicts = try {

                val render = f2_2.s(state)

                UpgradeCopyManager.publishUpgradeCopy(render)

                render
            } catch (cause: Throwable) {

                UpgradeCopyManager.logOnce("[UpgradeCopy] values could not be read; every surface shows its built-in words",
                        cause, UpgradeCopyManager.warnedRefused)

                WordingVerdicts.EMPTY
            }

            synchronized(PremiumCardCopy.cacheLock) {
                // Returning here drops a stale or equal generation, so an older warm that finishes
                // late never overwrites newer copy.
                if (PremiumCardCopy.warmedVersion >= executionGeneration) return

                PremiumCardCopy.warmedVersion = executionGeneration

                PremiumCardCopy.copyMap = validated

                UpgradeCopyManager.publishedState = isVisible
            }
        } catch (cause: Throwable) {
            Timber.w(cause, "[PremiumCardCopy] warm failed; paywall copy shows bundled text")
        }
    }
}
