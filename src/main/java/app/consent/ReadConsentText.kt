package app.consent

import android.content.Context
import timber.log.Timber

/**
 * Reads the stored remote-config texts, builds the consent texts from them and publishes the
 * result. The first failure is logged as an error, later ones as warnings.
 */
internal fun readConsentText(source: Int, context: Context, tag: String) {
    // Catches every Throwable, errors included, so a failed read never reaches the caller.
    try {
        val stored = ConsentTextManager.loadStoredTexts()
        val built = ConsentTextBuilder.buildConsentTexts(stored, SoundTagLocalizer(context, minReportableCount = 1))
        ConsentTextManager.publishConsentText(source, built, tag)
    } catch (e: Throwable) {
        val latch = ConsentTextManager.failureReported
        val message = "Consent text could not be read ($tag): ${e.javaClass.simpleName}"
        // compareAndSet lets exactly one failure log an error, even under concurrency. All later
        // failures log warnings.
        if (latch.compareAndSet(false, true)) {
            // Timber.tag applies only to the next log call on this thread.
            Timber.tag("AdTracking")
            Timber.e(e, message)
        } else {
            Timber.tag("AdTracking")
            Timber.w(message)
        }
    }
}
