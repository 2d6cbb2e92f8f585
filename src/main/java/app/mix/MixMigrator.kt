package app.mix

import app.home.model.OnboardingPrefs
import timber.log.Timber
import app.mixes.MixDao
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Service responsible for executing data migrations across the Mix library,
 * backfilling stable identifiers (like `contentId`) on legacy mixes.
 *
 * Crashlytics reporting lives in the companion.
 */
class MixMigrator(
    internal val mixDao: MixDao,
    internal val sharedPreferencesManager: OnboardingPrefs
) {

    /**
     * This state is per process and shared by every MixMigrator instance.
     */
    companion object {

        /** Ensures the unmapped-ambient non-fatal is recorded at most once per process. */
        private val ambientWarningSent = AtomicBoolean(false)

        /**
         * Crashlytics report of the ambient backfill:
         *   - backfilledCount → number of ambient items that received a soundId.
         *   - unmappedCount   → number of legacy ambient titles with no soundId mapping.
         */
        @JvmStatic
        fun reportAmbientBackfill(migrator: MixMigrator, backfilledCount: Int, unmappedCount: Int) {
            // With nothing resolved and nothing unmapped, no keys are written at all.
            if (backfilledCount == 0 && unmappedCount == 0) return
            // Any Crashlytics failure is caught and logged, so reporting never stops the
            // migration.
            runCatching {
                val crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("ambient_soundids_backfilled", backfilledCount)
                crashlytics.setCustomKey("ambient_titles_unmapped", unmappedCount)
                crashlytics.log("ambient_soundid_backfill: backfilled=$backfilledCount unmapped=$unmappedCount")
                // Only the first run in the process that finds unmapped titles records the
                // non-fatal. Later runs still update the keys and the log line.
                if (unmappedCount > 0 && ambientWarningSent.compareAndSet(false, true)) {
                    crashlytics.recordException(
                        IllegalStateException("Legacy mix ambient titles with no soundId mapping")
                    )
                }
            }.onFailure { Timber.e(it, "Ambient backfill could not report to Crashlytics") }
        }

        /**
         * Runs on every migration. The stored count is always replaced with the current one, so
         * the next launch compares against this launch.
         */
        @JvmStatic
        fun checkMixWipe(migrator: MixMigrator, mixCount: Int) {
            val sp = migrator.sharedPreferencesManager
            // -1 means no count has been stored yet. Because a wipe needs last > 0, a first launch
            // with zero mixes never reports one.
            val last = sp.getInt("LAST_SEEN_MIX_COUNT", -1)

            // Unconditionally report the launch-time count to Crashlytics, not just a suspected wipe.
            runCatching {
                val crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("mix_count_at_launch", mixCount)
                crashlytics.setCustomKey("last_seen_mix_count", last)
                crashlytics.log("mix_count_at_launch: $mixCount (last_seen=$last)")
                // Escalate to non-fatal if count was positive and drops to zero — likely a wipe.
                if (last > 0 && mixCount == 0) {
                    // For example, last 12 and now 0 reports a wipe. Last 12 and now 3 only sets
                    // keys.
                    crashlytics.recordException(IllegalStateException("Mix library wiped outside the app"))
                }
            }.onFailure { Timber.e(it, "Mix wipe check could not report to Crashlytics") }

            // Update the cached count, committed synchronously.
            sp.prefs.edit().putInt("LAST_SEEN_MIX_COUNT", mixCount).commit()
        }
    }
}
