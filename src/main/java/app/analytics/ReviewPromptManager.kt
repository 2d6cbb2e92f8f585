/*
 * Decides whether to ask the user for an in-app store review and runs the Play review flow.
 * tryRequestReview checks in-memory flags, persisted counters and timestamps, and the two
 * companion timestamps, which are set from elsewhere. It emits either a skip event with a reason
 * or a requested event. On success it sets both instance flags. requestReview then runs
 * runReviewFlow in the activity's lifecycle scope; runReviewFlow fetches ReviewInfo, checks the
 * screen is still started, launches the flow, records the outcome in preferences and clears
 * requestInFlight on every exit. runReviewFlow does no eligibility checks of its own.
 */
package app.analytics

import android.os.SystemClock
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.home.model.OnboardingPrefs
import androidx.activity.ComponentActivity
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

import java.util.Calendar
import java.util.concurrent.CancellationException

class ReviewPromptManager(
    private val sharedPreferencesManager: OnboardingPrefs,
    private val mixpanelWrapper: AnalyticsTracker,
) {
    /** True while a review flow is running; blocks overlapping requests. */
    private var requestInFlight = false
    /**
     * Set only when a request passes eligibility and never cleared here, so "session" means the
     * life of this instance.
     */
    private var promptedThisSession = false

    fun tryRequestReview(trigger: ReviewRequestTrigger): Boolean {
        // Reject overlapping flows before the eligibility checks read preferences or emit analytics.
        if (requestInFlight) return false

        val appOpenCount = sharedPreferencesManager.getAppOpenCount()
        val reviewPromptShownCount = sharedPreferencesManager.getInt("REVIEW_PROMPT_SHOWN_COUNT", 0)
        val reviewPromptLastAttemptAt = sharedPreferencesManager.getLong("REVIEW_PROMPT_LAST_ATTEMPT_AT", 0L)
        val lastAttemptWasShown = sharedPreferencesManager.getBoolean("REVIEW_PROMPT_LAST_WAS_SHOWN", false)
        val lastPaywallShown = lastPaywallShownAt
        val lastErrorShown = lastErrorAt
        // Hour of day in the device's default time zone, 0 to 23.
        val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val now = System.currentTimeMillis()
        val isOnboardingCompletion = trigger == ReviewRequestTrigger.ONBOARDING_COMPLETED

        // Reasons are tried in order and only the first match is reported. An
        // onboarding-completion trigger bypasses the first-session and quiet-hours checks. For
        // example, at 23:00 with 5 app opens and nothing else blocking, a normal trigger gets
        // "quiet_hours".
        val ineligibleReason: String? = when {
            promptedThisSession -> "already_prompted_this_session"
            !isOnboardingCompletion && appOpenCount < 2 -> "first_session"
            reviewPromptShownCount >= 3 -> "lifetime_cap_reached"
            !isOnboardingCompletion && (currentHour >= 22 || currentHour < 7) -> "quiet_hours"
            // A stored time of 0 means "never" and skips that check. Otherwise a paywall within
            // the last 120,000 ms or an error within the last 600,000 ms blocks the prompt.
            lastPaywallShown > 0 && now - lastPaywallShown < 2 * 60_000L -> "paywall_recently_shown"
            lastErrorShown > 0 && now - lastErrorShown < 10 * 60_000L -> "recent_error"
            // The cooldown is 90 days (7,776,000,000 ms) after a prompt judged shown and 7 days
            // after one judged not shown. An unshown attempt 8 days ago therefore passes.
            reviewPromptLastAttemptAt > 0 &&
                now - reviewPromptLastAttemptAt <
                (if (lastAttemptWasShown) 90L * 86_400_000L else 7L * 86_400_000L) -> "cooldown"
            else -> null
        }
        if (ineligibleReason != null) {
            mixpanelWrapper.trackEventWithProperties(
                "review_prompt_skipped",
                mapOf(
                    "review_trigger" to trigger.eventValue,
                    "review_skip_reason" to ineligibleReason,
                ),
            )
            return false
        }

        // After a true result, the caller must run runReviewFlow, since only its finally block
        // clears requestInFlight. Until then every later request returns false.
        promptedThisSession = true
        requestInFlight = true
        mixpanelWrapper.trackEventWithProperties(
            "review_prompt_requested",
            mapOf("review_trigger" to trigger.eventValue),
        )
        return true
    }

    /** Whether a prompt may show now: none runs and none was shown this session. */
    fun canShowPrompt(): Boolean = !requestInFlight && !promptedThisSession

    fun requestReview(trigger: ReviewRequestTrigger, activity: ComponentActivity) {
        // A false result launches nothing; the skip event has already been sent.
        if (!tryRequestReview(trigger)) return

        activity.lifecycleScope.launch {
            runReviewFlow(trigger, activity, null)
        }
    }

    /**
     * A null timeout waits for ReviewInfo without limit. With a timeout, expiry yields null, which
     * is reported as "request_timeout".
     */
    internal suspend fun runReviewFlow(
        trigger: ReviewRequestTrigger,
        activity: ComponentActivity,
        reviewInfoTimeoutMillis: Long?,
    ) {
        try {
            val manager = ReviewManagerFactory.create(activity)
            val reviewInfo = if (reviewInfoTimeoutMillis != null) {
                withTimeoutOrNull(reviewInfoTimeoutMillis) {
                    manager.requestReview()
                }
            } else {
                manager.requestReview()
            }
            if (reviewInfo == null) {
                Log.w(TAG, "review request timed out trigger=${trigger.eventValue}")
                mixpanelWrapper.trackEventWithProperties(
                    "review_prompt_failed",
                    mapOf(
                        "review_trigger" to trigger.eventValue,
                        "review_error_code" to "request_timeout",
                    ),
                )
                return
            }
            val state = activity.lifecycle.currentState
            // Fetching ReviewInfo suspends, so the activity is checked again before the flow is
            // launched on it.
            if (activity.isFinishing || activity.isDestroyed || !state.isAtLeast(Lifecycle.State.STARTED)) {
                mixpanelWrapper.trackEventWithProperties(
                    "review_prompt_skipped",
                    mapOf(
                        "review_trigger" to trigger.eventValue,
                        "review_skip_reason" to "screen_gone",
                    ),
                )
                return
            }
            val flowStartMs = SystemClock.elapsedRealtime()
            manager.launchReview(activity, reviewInfo)
            // The review flow does not report whether the dialog was shown; a sub-second flow is
            // taken as not shown.
            val elapsedMs = SystemClock.elapsedRealtime() - flowStartMs
            // For example, a flow that ends after 400 ms counts as not shown, and one lasting
            // 1,500 ms counts as shown.
            val probablyShown = elapsedMs >= REVIEW_FLOW_MIN_USER_VISIBLE_MS
            // Passes the shown estimate and the current wall-clock time to preferences.
            sharedPreferencesManager.recordReviewPrompt(probablyShown, System.currentTimeMillis())
            mixpanelWrapper.trackEventWithProperties(
                "review_prompt_completed",
                mapOf(
                    "review_trigger" to trigger.eventValue,
                    "review_elapsed_ms" to elapsedMs,
                    "review_probably_shown" to probablyShown,
                ),
            )
        } catch (cancellation: CancellationException) {
            // Rethrown so coroutine cancellation propagates rather than being logged as a failure.
            // The finally block still runs.
            throw cancellation
        } catch (error: ReviewException) {
            // Caught before the generic Exception so that the Play error code reaches analytics.
            Log.w(TAG, "review flow failed errorCode=${error.errorCode}")
            mixpanelWrapper.trackEventWithProperties(
                "review_prompt_failed",
                mapOf(
                    "review_trigger" to trigger.eventValue,
                    "review_error_code" to error.errorCode,
                ),
            )
        } catch (error: Exception) {
            Log.w(TAG, "review flow failed", error)
            mixpanelWrapper.trackEventWithProperties(
                "review_prompt_failed",
                mapOf(
                    "review_trigger" to trigger.eventValue,
                    "review_error_code" to "unknown",
                ),
            )
        } finally {
            // Runs on success, on both early returns, on failures and on cancellation, so a new
            // request is always possible afterwards.
            requestInFlight = false
        }
    }

    companion object {
        private const val TAG = "ReviewPromptManager"
        /**
         * Flows shorter than this, in milliseconds, are treated as not shown.
         */
        private const val REVIEW_FLOW_MIN_USER_VISIBLE_MS = 1000L

        @Volatile
        var lastPaywallShownAt: Long = 0L

        @Volatile
        var lastErrorAt: Long = 0L
    }
}
