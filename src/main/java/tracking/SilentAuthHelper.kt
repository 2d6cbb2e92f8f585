package tracking

import android.content.Context
import timber.log.Timber

/** Records sign-in requests; this build has no account service to sign in to. */
object SilentAuthHelper {
    @Volatile var lastReason: String? = null
        private set

    fun ensureSignedIn(context: Context, reason: String) {
        lastReason = reason
        Timber.tag("SilentAuth").d("sign-in requested (%s)", reason)
    }
}
