package app.onboarding

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey

/** DataStore keys of the onboarding sound session. */
object PreferenceKeys {
    /** The delay [OnboardingSessionMapper] kind 0 stores. */
    val delayMillisKey: Preferences.Key<Long> = longPreferencesKey("delay_millis")
}
