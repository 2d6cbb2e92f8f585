/*
 * Runs the full app start under Robolectric, then feeds conversion payloads straight into the
 * callback the manager exposes and checks what storage keeps as ad attribution. Each payload is a
 * non-organic Google Ads base with fields overridden, so each refused case differs from the base
 * only in the keys it passes. idle() runs after delivering so queued work lands before storage is
 * read. The locale qualifier decides whether the place tracks or asks.
 */
package consent

import android.content.Context
import app.consent.AppsFlyerState
import app.consent.DoNotTrack
import app.consent.conversionDataCallback
import com.project.rbxproject.MainActivity
import com.project.rbxproject.premium.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import player.idle

/**
 * Job 18 from the app's start: AppsFlyer's conversion data reaches the consent manager's
 * conversion callback (the one the manager hands AppsFlyer on start); only while the decision
 * tracks is a non-organic Google install kept as this install's attribution, once.
 */
@RunWith(RobolectricTestRunner::class)
class AttributionFromStartTest {
    private fun startedManager() = run {
        // Marking onboarding done and the what's-new version seen lets the activity reach the main
        // screen. commit writes synchronously, so this happens before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        (activity.application as MyApplication).adTrackingManager
    }

    /**
     * Map addition lets later pairs replace base keys, so extras can override af_status or
     * media_source.
     */
    private fun google(vararg extra: Pair<String, Any?>) =
        mapOf<String, Any?>("af_status" to "Non-organic", "media_source" to "googleadwords_int") + extra

    @Test
    @Config(qualifiers = "en-rUS")
    fun whileTrackingOnlyTheFirstNonOrganicGoogleInstallIsKept() {
        val manager = startedManager()
        assertEquals(AppsFlyerState.STARTED, manager.stateHolder.value.appsFlyer)
        val deliver = manager.conversionDataCallback()

        deliver(google("af_status" to "Organic"))
        // A padded TRUE still counts as retargeting, since this payload is not kept either.
        deliver(google("is_retargeting" to " TRUE "))
        deliver(google("media_source" to "facebook_int"))
        idle()
        assertNull(manager.storage.getAdAttribution())

        deliver(google("campaign" to "spring_sale", "af_adset" to "bad<value>", "af_keywords" to "sleep", "af_ad" to "banner_2"))
        idle()
        val kept = manager.storage.getAdAttribution()!!
        assertEquals("googleadwords_int", kept.mediaSource)
        assertEquals("spring_sale", kept.campaign)
        assertEquals("banner_2", kept.ad)
        // Values outside the pattern or naming a health word are dropped.
        assertNull(kept.adGroup)
        assertNull(kept.keyword)

        // A later qualifying payload does not replace the attribution already kept.
        deliver(google("campaign" to "later_one"))
        idle()
        assertEquals("spring_sale", manager.storage.getAdAttribution()!!.campaign)
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun beforeConsentIsGivenNothingIsKept() {
        val manager = startedManager()
        // Under the German locale no answer exists yet, so the decision is DoNotTrack and the
        // delivered payload is dropped.
        assertTrue(manager.stateHolder.value.decision is DoNotTrack)
        manager.conversionDataCallback()(google("campaign" to "spring_sale"))
        idle()
        assertNull(manager.storage.getAdAttribution())
    }
}
