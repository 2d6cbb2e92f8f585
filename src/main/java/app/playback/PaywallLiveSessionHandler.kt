/*
 * A single callable whose behaviour is chosen by kind, and whose purchase flag means something
 * different for each kind. Kind 0 receives the activity: it records an armed source hint, merges
 * pending navigation flags into playerBridge and navigates to the congrats screen if the current
 * graph contains it. Kinds 1 and 2 receive the onboarding session state machine and, depending on
 * its stage and the flag, end the session, move it to another stage, or return SessionResults
 * unchanged.
 */
package app.playback

import android.os.SystemClock
import android.util.Log
import app.home.model.ArmedSource
import app.home.model.EndReason
import app.home.model.SessionResults
import app.home.model.SessionStage
import app.home.model.SessionStateMachine
import app.home.model.AudioMode
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R

/** Paywall handlers selected by `kind`: 0 opens the congrats screen after a purchase or restore,
 *  1 and 2 advance the onboarding live session. */
class PaywallLiveSessionHandler(
    private val kind: Int,
    private val purchase: Boolean,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val activity = arg as MainActivity
            // For this kind, purchase true maps to RESTORE and false maps to PURCHASE.
            activity.applyHint(
                if (purchase) {
                    ArmedSource.RESTORE
                } else {
                    ArmedSource.PURCHASE
                },
            )
            val navController = activity.navController
            val destinationId = R.id.congratsScreenFragment
            // findNode checks the destination before navigate, which throws
            // IllegalArgumentException for a destination missing from the graph. The catch below
            // still covers a failure at the moment of navigation.
            if (navController != null && navController.graph.findNode(destinationId) != null) {
                val pending = activity.pendingNavigation()
                val previous = activity.playerBridge
                // The flags are ORed, so a flag already set in an earlier playerBridge stays set.
                // For example, previous restore=true with pending restore=false keeps
                // restore=true.
                activity.playerBridge = if (previous != null) {
                    PendingNavigation(
                        restore = pending.restore || previous.restore,
                        purchase = pending.purchase || previous.purchase,
                        congrats = pending.congrats || previous.congrats,
                    )
                } else {
                    pending
                }
                val fragmentManager = activity.supportFragmentManager
                MainActivity.closeBottomSheetFragments(fragmentManager)
                try {
                    navController.navigate(destinationId, null, null, null)
                } catch (error: IllegalArgumentException) {
                    Log.w("RevenueCat", "Failed to navigate to congrats screen", error)
                }
            } else {
                Log.w(
                    "RevenueCat",
                    "Skipping congrats navigation — destination not reachable from current graph " +
                        "(navController=${navController != null})",
                )
            }
            Unit
        }
        1 -> {
            val stateMachine = arg as SessionStateMachine
            val now = SystemClock.elapsedRealtime()
            // The session ends with PAYWALL_CLOSED only when it has not ended, it is on the
            // post-onboarding paywall stage, and purchase is false. Otherwise SessionResults is
            // returned and the state machine is left untouched.
            if (stateMachine.playState != AudioMode.ENDED &&
                stateMachine.onboardingStep == SessionStage.ON_POST_ONBOARDING_PAYWALL &&
                !purchase
            ) {
                stateMachine.endSession(
                    reason = EndReason.PAYWALL_CLOSED,
                    timeoutMs = stateMachine.timeoutMs,
                    nowMs = now,
                )
            } else {
                SessionResults
            }
        }
        else -> {
            val stateMachine = arg as SessionStateMachine
            val now = SystemClock.elapsedRealtime()
            // result stays SessionResults unless the session is ended below.
            var result: Any? = SessionResults
            if (stateMachine.playState != AudioMode.ENDED &&
                stateMachine.onboardingStep == SessionStage.AWAITING_MAIN_SCREEN
            ) {
                // While awaiting the main screen, purchase true moves the session to the
                // post-onboarding paywall stage, where kind 1 can later end it; false ends it at
                // once with ONBOARDING_FINISHED.
                if (purchase) {
                    stateMachine.onboardingStep = SessionStage.ON_POST_ONBOARDING_PAYWALL
                } else {
                    result = stateMachine.endSession(
                        reason = EndReason.ONBOARDING_FINISHED,
                        timeoutMs = stateMachine.timeoutMs,
                        nowMs = now,
                    )
                }
            }
            result
        }
    }
}
