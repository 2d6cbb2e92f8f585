package com.project.rbxproject.util

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/**
 * Log tree that forwards INFO and above to Firebase Crashlytics as breadcrumbs.
 *
 * Throwables logged at ERROR and above are also recorded as non-fatal exceptions.
 */
class CrashlyticsTree : Timber.Tree() {

    /**
     * Messages below INFO are dropped before the reporter instance is fetched.
     */
    public override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Only forward info and above
        if (priority < Log.INFO) return

        FirebaseCrashlytics.getInstance().apply {
            val formattedMessage = if (tag != null) "[$tag] $message" else message
            log(formattedMessage)

            // A throwable logged below ERROR stays a breadcrumb only; at ERROR and above it also
            // becomes a non-fatal report.
            if (t != null && priority >= Log.ERROR) {
                recordException(t)
            }
        }
    }
}
