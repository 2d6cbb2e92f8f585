/*
 * Checks ReviewPromptManager.tryRequestReview against counters stored in OnboardingPrefs and
 * against the manager's shared lastPaywallShownAt and lastErrorAt timestamps. Each test sets one
 * condition, asks, and reads the outcome back from the latest review_prompt_ event in the Mixpanel
 * instance's events list. tearDown zeroes both timestamps, because they live on the class and
 * would hold back prompts in later tests.
 */
package consent

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.analytics.AnalyticsTracker
import app.analytics.ReviewPromptManager
import app.analytics.ReviewRequestTrigger
import app.home.model.OnboardingPrefs
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The review prompt's rules: caps, cooldowns, and no prompt after a paywall or an error. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReviewRulesTest {
    private lateinit var prefs: OnboardingPrefs
    private lateinit var manager: ReviewPromptManager
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private val day = 86_400_000L

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        prefs = OnboardingPrefs(context)
        // Five opens puts the install past its first session, so only the condition each test sets
        // can block a prompt. notInTheFirstSession lowers this to 1.
        prefs.putInt("APP_OPEN_COUNT", 5)
        manager = ReviewPromptManager(prefs, AnalyticsTracker(context, prefs))
    }

    @After
    fun tearDown() {
        ReviewPromptManager.lastPaywallShownAt = 0L
        ReviewPromptManager.lastErrorAt = 0L
    }

    private fun lastSkipReason(): String? {
        val events = MixpanelAPI.getInstance(RuntimeEnvironment.getApplication(), "YOUR_MIXPANEL_TOKEN", true).events
        val last = events.lastOrNull { it.first.startsWith("review_prompt_") } ?: return null
        // Gives the skip reason when the newest review event is a skip, the event name when it is
        // not (for example review_prompt_requested), or null when there is no review event. The
        // events list grows across the JVM, so only its newest match counts.
        return if (last.first == "review_prompt_skipped") last.second?.getString("review_skip_reason") else last.first
    }

    // Onboarding completion skips only the first-session and quiet-hours checks, so these hold at
    // any time of day.
    private fun ask() = manager.tryRequestReview(ReviewRequestTrigger.ONBOARDING_COMPLETED)

    @Test
    fun asksOncePerSessionAndAtMostThreeTimes() {
        assertTrue(ask())
        // A second request on the same manager is refused, even with another trigger.
        assertFalse(manager.tryRequestReview(ReviewRequestTrigger.MIX_SAVED))
        val fresh = ReviewPromptManager(prefs, AnalyticsTracker(RuntimeEnvironment.getApplication(), prefs))
        // A new manager passes the once-per-session check, so only the stored count of 3 can
        // refuse it.
        prefs.putInt("REVIEW_PROMPT_SHOWN_COUNT", 3)
        assertFalse(fresh.tryRequestReview(ReviewRequestTrigger.ONBOARDING_COMPLETED))
        assertEquals("lifetime_cap_reached", lastSkipReason())
    }

    @Test
    fun notRightAfterAPaywallOrAnError() {
        ReviewPromptManager.lastPaywallShownAt = System.currentTimeMillis() - 60_000L
        assertFalse(ask())
        assertEquals("paywall_recently_shown", lastSkipReason())
        // The paywall is refused at 1 minute and allowed at 3. The error is refused at 9 minutes
        // and allowed at 11. So each block ends somewhere between those two marks.
        ReviewPromptManager.lastPaywallShownAt = System.currentTimeMillis() - 3 * 60_000L
        ReviewPromptManager.lastErrorAt = System.currentTimeMillis() - 9 * 60_000L
        assertFalse(ask())
        assertEquals("recent_error", lastSkipReason())
        ReviewPromptManager.lastErrorAt = System.currentTimeMillis() - 11 * 60_000L
        assertTrue(ask())
    }

    @Test
    fun cooldownIsLongerAfterAShownPrompt() {
        val now = System.currentTimeMillis()
        prefs.putLong("REVIEW_PROMPT_LAST_ATTEMPT_AT", now - 8 * day)
        prefs.putBoolean("REVIEW_PROMPT_LAST_WAS_SHOWN", true)
        // Eight days after the last attempt is still within the cooldown when that prompt was
        // shown, and past it when it was not.
        assertFalse(ask())
        assertEquals("cooldown", lastSkipReason())
        prefs.putBoolean("REVIEW_PROMPT_LAST_WAS_SHOWN", false)
        assertTrue(ask())
    }

    @Test
    fun notInTheFirstSession() {
        prefs.putInt("APP_OPEN_COUNT", 1)
        assertFalse(manager.tryRequestReview(ReviewRequestTrigger.SESSION_FINISHED))
        assertEquals("first_session", lastSkipReason())
    }
}
