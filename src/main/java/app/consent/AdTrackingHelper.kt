package app.consent

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Stateless helpers for the ad tracking flow.
 */
internal object AdTrackingHelper {
    /**
     * Decides which ad partners the SDKs may use: [LayerSound.META_AND_GOOGLE_BLOCKED] only when
     * ad personalisation is not allowed, otherwise [LayerSound.ALL_PARTNERS].
     */
    fun resolvePartners(decision: Track): LayerSound {
        val userAllowedPrivacy = decision.adPersonalizationAllowed

        return if (!userAllowedPrivacy) {
            LayerSound.META_GOOGLE_BLOCKED
        } else {
            LayerSound.META_GOOGLE_ALLOWED
        }
    }

    // -------------------------------------------------------------------------
    // Case-insensitive lookups — trim whitespace, lowercase, find by code
    // -------------------------------------------------------------------------

    fun findModeByValue(raw: String?): AdMode? {
        // Input is trimmed and lowercased before matching, so an entry whose value has uppercase
        // letters can never match.
        val value = raw?.trim()?.lowercase() ?: return null
        return AdMode.entries.firstOrNull { it.value == value }
    }

    fun findConsentKeyByValue(raw: String?): RowVisibility? {
        val value = raw?.trim()?.lowercase() ?: return null
        return RowVisibility.entries.firstOrNull { it.value == value }
    }

    fun findLanguageByCode(languageCode: String): Language? {
        val code = languageCode.lowercase()
        // An alias is swapped for its target code first. Unlike the other lookups, the input is
        // not trimmed.
        val resolved = Language.aliases[code] ?: code
        return Language.entries.find { it.value == resolved }
    }

    /**
     * Tags the log and adds [message] to the crash report; a failure of the crash reporter
     * is swallowed.
     */
    fun leaveBreadcrumb(message: String, debug: String?) {
        if (debug == null) {
            timber.log.Timber.tag("AdTracking")
        } else {
            timber.log.Timber.tag("AdTracking")
        }

        runCatching { com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("[AdTracking] $message") }
    }

    /**
     * Reports the failure once as an error; every later call with the same [latch] only logs a
     * warning. [error] may be null when there's no exception in hand — a fabricated one is reported instead.
     */
    fun reportErrorOnce(message: String, error: Throwable?, latch: AtomicBoolean) {
        // compareAndSet lets exactly one caller report an error, even when several threads fail at
        // once. The latch is never reset here, so every later failure is only a warning.
        if (latch.compareAndSet(false, true)) {
            timber.log.Timber.tag("AdTracking")
            timber.log.Timber.e(error ?: IllegalStateException(message), message)
        } else {
            timber.log.Timber.tag("AdTracking")
            timber.log.Timber.w(message)
        }
    }

}
