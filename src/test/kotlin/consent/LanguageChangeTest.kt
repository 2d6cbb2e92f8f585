/*
 * Runs the language tracker over real onboarding prefs and the Mixpanel test instance, feeding it
 * language observations in order and checking both the stored last language and the change events
 * it sends.
 */
package consent

import android.app.Application
import app.analytics.AnalyticsTracker
import app.analytics.AppLanguageTracker
import app.home.model.OnboardingPrefs
import app.home.model.SeenInterfaceLanguage
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The interface-language tracker: the first language is only stored; a change is stored and reported once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LanguageChangeTest {
    @Test
    fun onlyAChangeIsReported() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = OnboardingPrefs(context)
        val tracker = AppLanguageTracker(prefs, AnalyticsTracker(context, prefs))
        val events = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).events
        // Filtering by event name keeps unrelated events out of the count.
        fun changes() = events.filter { it.first == "app_language_changed" }

        tracker.updateAppLanguage(SeenInterfaceLanguage("en", true, false))
        assertEquals("en", prefs.getString("LAST_SEEN_APP_LANGUAGE", null))
        // Observing the same language twice stores it and sends no change event.
        tracker.updateAppLanguage(SeenInterfaceLanguage("en", true, false))
        assertEquals(0, changes().size)

        tracker.updateAppLanguage(SeenInterfaceLanguage("de", false, true))
        assertEquals("de", prefs.getString("LAST_SEEN_APP_LANGUAGE", null))
        // single fails unless exactly one change event exists, which also shows the first
        // observation sent none. The event carries both the old and the new code.
        val properties = changes().single().second!!
        assertEquals("en", properties.getString("previous_language"))
        assertEquals("de", properties.getString("new_language"))
    }
}
