/*
 * Packs many unrelated one-argument operations into one function object, picking the branch by the
 * integer given at construction and casting the argument to the type that branch expects, so a
 * mismatched argument throws ClassCastException. Session branches read and change a
 * SessionStateMachine, take their time from elapsedRealtime, and return a session result, a start
 * or pause command, or SessionResults when nothing applies. Other branches format entries, pairs
 * and beat layers as strings, read fields from model objects, step through Class and Throwable
 * chains, queue a write, or pass data to RevenueCat.
 */
package app.onboarding2

import android.app.Activity
import android.os.SystemClock
import app.consent.ConsentChoice
import app.consent.ConsentLine
import app.home.model.BinauralBeat
import app.home.model.BundledSound
import app.home.model.EndReason
import app.home.model.SessionStateMachine
import app.home.model.MixesPageRowSpec
import app.home.model.SessionResults
import app.home.model.PauseAfterFadeOut
import app.home.model.AudioMode
import app.home.model.SessionStage
import app.home.model.SessionType
import app.home.model.BeatSpec
import app.home.model.StartAfterDelay
import app.home.model.StartNow
import app.io.TextNode
import app.io.Token
import app.io.WriteQueue
import app.core.RevenueCatErrors
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType
import com.project.rbxproject.WelcomeActivity
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import kotlinx.coroutines.launch

/** One-argument callbacks for navigation, live sessions, formatting and purchases, selected by [value]. */
class QueryTarget(
    val value: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when (value) {
            // Makes a popUpTo also remove the named destination itself.
            0 -> {
                (p1 as androidx.navigation.PopUpToBuilder).inclusive = true
                Unit
            }
            1 -> {
                val session = p1 as SessionStateMachine
                // Leaving onboarding. An ended session yields SessionEnded. A session with nothing
                // started yet ends with no fade. A playing onboarding session ends with a short
                // fade. Any other playing type moves to AWAITING_MAIN_SCREEN and keeps playing.
                // Stages past onboarding return SessionResults.
                val now = SystemClock.elapsedRealtime()
                var result: Any? = SessionResults
                val stage = session.onboardingStep
                if (stage == SessionStage.ONBOARDING || stage == SessionStage.ONBOARDING_LAST_SCREEN) {
                    val state = session.playState
                    if (state == AudioMode.ENDED) {
                        result = SessionResults
                    } else if (state != AudioMode.NOT_STARTED && state != AudioMode.WAITING_FOR_START_DELAY
                        && state != AudioMode.START_REQUESTED
                    ) {
                        if (session.endPoint == SessionType.ONBOARDING) {
                            // The fade is the session timeout capped at 250 ms: a 1000 ms timeout
                            // gives 250, a 100 ms timeout gives 100.
                            result = session.endSession(EndReason.ONBOARDING_FINISHED, minOf(session.timeoutMs, 250L), now)
                        } else {
                            // The result stays SessionResults here while the session keeps
                            // playing.
                            session.onboardingStep = SessionStage.AWAITING_MAIN_SCREEN
                        }
                    } else {
                        result = session.endSession(EndReason.ONBOARDING_FINISHED, 0L, now)
                    }
                }
                result
            }
            2 -> {
                (p1 as OnboardingChoice).description
            }
            3 -> {
                val session = p1 as SessionStateMachine
                val now = SystemClock.elapsedRealtime()
                // An ended session yields SessionResults rather than SessionResults. Any other state ends at
                // once with no fade.
                if (session.playState == AudioMode.ENDED) SessionResults else session.endSession(EndReason.MAIN_PLAYER, 0L, now)
            }
            // Branches 4 and 5 do the same thing: report an error to the session at the current
            // clock time.
            4 -> {
                val session = p1 as SessionStateMachine
                session.onError(SystemClock.elapsedRealtime())
            }
            5 -> {
                val session = p1 as SessionStateMachine
                session.onError(SystemClock.elapsedRealtime())
            }
            6 -> {
                val session = p1 as SessionStateMachine
                val now = SystemClock.elapsedRealtime()
                var result: Any? = SessionResults
                // Only an unended session still in an onboarding stage is ended, as abandoned with
                // a 300 ms fade; every other case returns SessionResults.
                if (session.playState != AudioMode.ENDED) {
                    val stage = session.onboardingStep
                    if (stage == SessionStage.ONBOARDING || stage == SessionStage.ONBOARDING_LAST_SCREEN) {
                        result = session.endSession(EndReason.ONBOARDING_ABANDONED, 300L, now)
                    }
                }
                result
            }
            7 -> {
                val session = p1 as SessionStateMachine
                val now = SystemClock.elapsedRealtime()
                // A purchase fades over the full session timeout, without the 250 ms cap of branch
                // 1.
                if (session.playState != AudioMode.ENDED) session.endSession(EndReason.PURCHASE, session.timeoutMs, now) else SessionResults
            }
            8 -> {
                val session = p1 as SessionStateMachine
                val state = session.playState
                if (state == AudioMode.START_REQUESTED) {
                    val startDelayMs = session.startDelayMs
                    // A pending start with a positive delay switches to waiting and returns
                    // StartAfterDelay; branch 10 later moves it back to START_REQUESTED and starts
                    // it.
                    if (startDelayMs > 0L) {
                        session.playState = AudioMode.WAITING_FOR_START_DELAY
                        return StartAfterDelay(startDelayMs)
                    }
                }
                // A zero delay or an interrupted session starts at once, so START_REQUESTED with
                // startDelayMs 0 gives StartNow.
                if (state == AudioMode.START_REQUESTED || state == AudioMode.INTERRUPTED) StartNow else SessionResults
            }
            9 -> {
                val session = p1 as SessionStateMachine
                val now = SystemClock.elapsedRealtime()
                if (session.playState == AudioMode.AUDIBLE) {
                    // Add the time audible so far before pausing in the background.
                    session.playedMs = now - session.audibleSinceMs + session.playedMs
                    // With audibleSinceMs 10000, playedMs 4000 and now 15000, the line above
                    // stores 9000; the change counter and last-event time then record this pause.
                    session.changeCount++
                    session.lastEventMs = now
                    session.playState = AudioMode.INTERRUPTED
                    PauseAfterFadeOut()
                } else {
                    SessionResults
                }
            }
            10 -> {
                val session = p1 as SessionStateMachine
                // Only a session waiting out the start delay set by branch 8 moves on; any other
                // state gives SessionResults.
                if (session.playState != AudioMode.WAITING_FOR_START_DELAY) {
                    SessionResults
                } else {
                    session.playState = AudioMode.START_REQUESTED
                    StartNow
                }
            }
            11 -> {
                val entry = p1 as Map.Entry<*, *>
                val entryValue = entry.value
                // Byte arrays list their elements, so [1, 2] prints as 1, 2, since their own
                // toString shows no contents; the result is an indented name = value line for a
                // DataStore preference.
                val text = if (entryValue is ByteArray) entryValue.joinToString(", ") else entry.value.toString()
                "  ${(entry.key as androidx.datastore.preferences.core.Preferences.Key<*>).name} = $text"
            }
            12 -> {
                // A pair ("mode", "dark") gives mode='dark'.
                val (name, text) = p1 as Pair<String, String>
                "$name='$text'"
            }
            13 -> {
                (p1 as ConsentLine).key
            }
            14 -> {
                val entry = p1 as Map.Entry<*, *>
                "${(entry.key as ConsentType).name}=${(entry.value as ConsentChoice).code}"
            }
            15 -> {
                val entry = p1 as Map.Entry<*, *>
                "${(entry.key as ConsentType).name}=${(entry.value as ConsentStatus).name}"
            }
            16 -> {
                val partnerId = p1 as String
                "\"" + partnerId + "\""
            }
            17 -> {
                val entry = p1 as Map.Entry<*, *>
                val key = entry.key
                val entryValue = entry.value
                "$key:$entryValue"
            }
            18 -> {
                (p1 as MixesPageRowSpec).id
            }
            19 -> {
                val write = p1 as () -> Any?
                WriteQueue.scope.launch { write() }
                Unit
            }
            20 -> {
                (p1 as TextNode).content
            }
            21 -> {
                (p1 as Token).text
            }
            22 -> {
                (p1 as Class<*>).superclass
            }
            23 -> {
                (p1 as Class<*>).name
            }
            24 -> {
                // Bundled sounds print as id:volume and binaural beats as
                // beat:carrier:beat:volume; any other layer falls back to toString.
                when (val layer = p1 as BeatSpec) {
                    is BundledSound -> "${layer.soundId}:${layer.volume}"
                    is BinauralBeat -> "beat:${layer.carrierHz}:${layer.beatHz}:${layer.volume}"
                    else -> layer.toString()
                }
            }
            25 -> {
                (p1 as Throwable).cause
            }
            26 -> {
                val appInstanceId = p1 as String?
                if (appInstanceId != null) {
                    Purchases.sharedInstance.setFirebaseAppInstanceID(appInstanceId)
                }
                Unit
            }
            27 -> {
                (p1 as Throwable).cause
            }
            28 -> {
                (p1 as Activity) is WelcomeActivity
            }
            else -> {
                // Every selector outside 0 to 28, negatives included, lands here and treats the
                // argument as a RevenueCat error from logIn.
                val error = p1 as PurchasesError
                RevenueCatErrors.logFailure(error, "logIn")
                Unit
            }
        }
    }
}
