/*
 * Keeps the last-seen interface language in preferences and reports when it changes. One lock
 * serializes each read, store and report, so two calls cannot both compare against the same old
 * value.
 */
package app.analytics

import app.home.model.FirstSighting
import app.home.model.LanguageChanged
import app.home.model.OnboardingPrefs
import app.home.model.SeenInterfaceLanguage
import app.home.model.UnchangedLanguage
import com.google.android.gms.internal.play_billing.q0_2
import timber.log.Timber as Log2

internal class AppLanguageTracker(
    private val sharedPreferencesManager: OnboardingPrefs,
    private val mixpanelWrapper: AnalyticsTracker,
) {
    private val lock = Any()

    fun updateAppLanguage(seen: SeenInterfaceLanguage): Unit = synchronized(lock) {
        val change = q0_2.n(sharedPreferencesManager.getString("LAST_SEEN_APP_LANGUAGE", null), seen)
        // The value is stored before anything is reported, with commit() rather than a deferred
        // write. A null label leaves the stored value as it was.
        change.label()?.let { sharedPreferencesManager.prefs.edit().putString("LAST_SEEN_APP_LANGUAGE", it).commit() }
        when (change) {
            is FirstSighting -> Log2.i("AppLanguageChange")
            // The language matches the stored one, so nothing is logged or sent.
            UnchangedLanguage -> Unit
            is LanguageChanged -> {
                Log2.i("AppLanguageChange")
                mixpanelWrapper.trackEventWithProperties(
                    eventName = "app_language_changed",
                    propertiesMap = com.bumptech.glide.c_2.G(change),
                )
            }
        }
    }
}
