package app.monitor

import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/** Writes rejected saved snapshots to the log and to the crash reporter's breadcrumbs. */
object AppErrorLogger {
    @JvmStatic
    fun logPreferenceRejection(step: CacheSyncStep, mode: CacheRejectionMode, count: Int) {
        val message = "Saved ${step.key} rejected (mode=${mode.label}, count=$count)"
        Timber.w(message)
        FirebaseCrashlytics.getInstance().log(message)
    }
}
