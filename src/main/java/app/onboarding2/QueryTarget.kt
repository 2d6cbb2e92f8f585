package app.onboarding2

import android.app.Activity
import android.os.SystemClock
import app.billing.PurchaseErrorLogger
import app.consent.ConsentChoice
import app.consent.ConsentLine
import app.consent.ConsentPurpose
import app.consent.ConsentStatus
import app.home.model.BinauralBeat
import app.home.model.BundledSound
import app.home.model.EndReason
import app.home.model.LiveSession
import app.home.model.MixesPageRowSpec
import app.home.model.NoAction
import app.home.model.PauseAfterFadeOut
import app.home.model.PlaybackState
import app.home.model.SessionEnded
import app.home.model.SessionStage
import app.home.model.SessionType
import app.home.model.SoundLayer
import app.home.model.StartAfterDelay
import app.home.model.StartPlayback
import app.home.model.StayEnded
import app.io.TextNode
import app.io.Token
import app.io.WriteQueue
import com.project.rbxproject.WelcomeActivity
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import kotlinx.coroutines.launch

/** One-argument callbacks for navigation, live sessions, formatting and purchases, selected by [value]. */
class QueryTarget(
    val value: Int
) : (Any?) -> Any? {

    /**
     * Each branch casts p1 to the type its value expects, so a wrong argument type throws
     * ClassCastException. Any value above 28 uses the purchase-error branch.
     */
    override fun invoke(p1: Any?): Any? {
        return when (value) {
            0 -> {
                (p1 as E1.V_2).a = true
                Unit
            }
            1 -> {
                val session = p1 as LiveSession
                // Leaving onboarding. An ended session yields SessionEnded. A session with nothing
                // started yet ends with no fade. A playing onboarding session ends with a short
                // fade. Any other playing type moves to AWAITING_MAIN_SCREEN and keeps playing.
                // Stages past onboarding return NoAction.
                val now = SystemClock.elapsedRealtime()
                var result: Any? = NoAction
                val stage = session.stage
                if (stage == SessionStage.ONBOARDING || stage == SessionStage.ONBOARDING_LAST_SCREEN) {
                    val state = session.state
                    if (state == PlaybackState.ENDED) {
                        result = SessionEnded()
                    } else if (state != PlaybackState.NOT_STARTED && state != PlaybackState.WAITING_FOR_START_DELAY
                        && state != PlaybackState.START_REQUESTED
                    ) {
                        if (session.type == SessionType.ONBOARDING) {
                            // The fade is capped at 250 ms. For example, fadeOutMs 1000 gives 250
                            // and 120 gives 120.
                            result = session.end(EndReason.ONBOARDING_FINISHED, minOf(session.fadeOutMs, 250L), now)
                        } else {
                            session.stage = SessionStage.AWAITING_MAIN_SCREEN
                        }
                    } else {
                        result = session.end(EndReason.ONBOARDING_FINISHED, 0L, now)
                    }
                }
                result
            }
            2 -> {
                (p1 as OnboardingChoice).description
            }
            3 -> {
                val session = p1 as LiveSession
                val now = SystemClock.elapsedRealtime()
                // An ended session yields StayEnded rather than NoAction. Any other state ends at
                // once with no fade.
                if (session.state == PlaybackState.ENDED) StayEnded else session.end(EndReason.MAIN_PLAYER, 0L, now)
            }
            4 -> {
                val session = p1 as LiveSession
                session.update(SystemClock.elapsedRealtime())
            }
            5 -> {
                val session = p1 as LiveSession
                session.update(SystemClock.elapsedRealtime())
            }
            6 -> {
                val session = p1 as LiveSession
                val now = SystemClock.elapsedRealtime()
                var result: Any? = NoAction
                // Abandoning ends only a live onboarding stage. It uses a fixed 300 ms fade
                // whatever fadeOutMs is.
                if (session.state != PlaybackState.ENDED) {
                    val stage = session.stage
                    if (stage == SessionStage.ONBOARDING || stage == SessionStage.ONBOARDING_LAST_SCREEN) {
                        result = session.end(EndReason.ONBOARDING_ABANDONED, 300L, now)
                    }
                }
                result
            }
            7 -> {
                val session = p1 as LiveSession
                val now = SystemClock.elapsedRealtime()
                // A purchase fades out over the session's own fadeOutMs.
                if (session.state != PlaybackState.ENDED) session.end(EndReason.PURCHASE, session.fadeOutMs, now) else NoAction
            }
            8 -> {
                val session = p1 as LiveSession
                val state = session.state
                // A positive start delay defers playback. The state moves to
                // WAITING_FOR_START_DELAY so case 10 can start it later. A zero or negative delay
                // starts at once.
                if (state == PlaybackState.START_REQUESTED) {
                    val startDelayMs = session.startDelayMs
                    if (startDelayMs > 0L) {
                        session.state = PlaybackState.WAITING_FOR_START_DELAY
                        return StartAfterDelay(startDelayMs)
                    }
                }
                // Returning from the background also restarts playback. Every other state is
                // ignored.
                if (state == PlaybackState.START_REQUESTED || state == PlaybackState.PAUSED_IN_BACKGROUND) StartPlayback else NoAction
            }
            9 -> {
                val session = p1 as LiveSession
                val now = SystemClock.elapsedRealtime()
                // Only an audible session pauses. For example, audibleSince 10000, now 25000 and
                // audibleMs 5000 give audibleMs 20000.
                if (session.state == PlaybackState.AUDIBLE) {
                    // Add the time audible so far before pausing in the background.
                    session.audibleMs = now - session.audibleSince + session.audibleMs
                    session.backgroundCount++
                    session.pausedAt = now
                    session.state = PlaybackState.PAUSED_IN_BACKGROUND
                    PauseAfterFadeOut()
                } else {
                    NoAction
                }
            }
            10 -> {
                val session = p1 as LiveSession
                // Only a pending delayed start is promoted. A delay that finishes after the state
                // has changed does nothing.
                if (session.state != PlaybackState.WAITING_FOR_START_DELAY) {
                    NoAction
                } else {
                    session.state = PlaybackState.START_REQUESTED
                    StartPlayback
                }
            }
            11 -> {
                val entry = p1 as Map.Entry<*, *>
                val entryValue = entry.value
                // ByteArray.toString gives no contents, so the bytes are joined instead. For
                // example, [1, 2] becomes "1, 2".
                val text = if (entryValue is ByteArray) entryValue.joinToString(", ") else entry.value.toString()
                "  ${(entry.key as g0.d_2).a} = $text"
            }
            12 -> {
                val (name, text) = p1 as Pair<String, String>
                "$name='$text'"
            }
            13 -> {
                (p1 as ConsentLine).text
            }
            14 -> {
                val entry = p1 as Map.Entry<*, *>
                "${(entry.key as ConsentPurpose).id}=${(entry.value as ConsentChoice).code}"
            }
            15 -> {
                val entry = p1 as Map.Entry<*, *>
                "${(entry.key as ConsentPurpose).id}=${(entry.value as ConsentStatus).code}"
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
                // This returns before write runs, because the block is launched on
                // WriteQueue.scope.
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
                when (val layer = p1 as SoundLayer) {
                    is BundledSound -> "${layer.soundId}:${layer.volume}"
                    is BinauralBeat -> "beat:${layer.carrierHz}:${layer.beatHz}:${layer.volume}"
                }
            }
            25 -> {
                (p1 as Throwable).cause
            }
            26 -> {
                // A null id is skipped, and nothing is sent to Purchases.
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
                // Every error reaching this branch is logged under the "logIn" tag.
                val error = p1 as PurchasesError
                PurchaseErrorLogger.instance.logError(error, "logIn")
                Unit
            }
        }
    }
}
